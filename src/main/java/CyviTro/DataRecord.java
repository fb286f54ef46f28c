package CyviTro;

/**
 * A row of values with the metadata naming its columns.
 */
class DataRecord {
    private final MetaInfo metadata;
    private final Object[] values;

    public DataRecord(MetaInfo metadata, Object[] values) {
        this.metadata = metadata;
        this.values = values;
    }

    public MetaInfo getMetadata() {
        return metadata;
    }

    /**
     * @param type the java.sql.Types code wanted: 4 (INTEGER) gives an Integer, 12 (VARCHAR) a
     *             String; any other gives the value as stored.
     */
    public Object getValue(int index, int type) {
        Object value = values[index];
        if (value == null) {
            return null;
        }
        if (type == 4) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString().trim());
        }
        if (type == 12) {
            return value.toString();
        }
        return value;
    }
}
