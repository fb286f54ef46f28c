package CyviTro;

/**
 * The columns of a record: the table they come from and their names.
 */
class MetaInfo {
    private final String tableName;
    private final String[] columnNames;

    public MetaInfo(String tableName, String[] columnNames) {
        this.tableName = tableName;
        this.columnNames = columnNames;
    }

    public String getTableName() {
        return tableName;
    }

    public String[] getColumnNames() {
        return columnNames;
    }
}
