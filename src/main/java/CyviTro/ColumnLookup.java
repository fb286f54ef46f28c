package CyviTro;

/**
 * Finds a column of a record's metadata by name, ignoring case.
 */
class ColumnLookup {
    private final MetaInfo metadata;

    public ColumnLookup(MetaInfo metadata) {
        this.metadata = metadata;
    }

    /**
     * @param tableName the table the column must come from, or null for any.
     * @return the column's index, or -1 when there is none.
     */
    public int indexOf(String name, String tableName) {
        if (tableName != null && !tableName.equalsIgnoreCase(metadata.getTableName())) {
            return -1;
        }
        String[] names = metadata.getColumnNames();
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }
}
