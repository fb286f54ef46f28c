package CyviTro;

import java.sql.Types;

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
     * @param type the java.sql.Types code wanted: INTEGER gives an Integer, VARCHAR a String; any
     *             other gives the value as stored.
     */
    public Object getValue(int index, int type) {
        Object value = values[index];
        if (value == null) {
            return null;
        }
        if (type == Types.INTEGER) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString().trim());
        }
        if (type == Types.VARCHAR) {
            return value.toString();
        }
        return value;
    }
}
