package CyviTro;

/**
 * Works out a column's properties from the metadata record that describes it.
 */
interface ColumnFormatter {
    MetaInfo getMetaInfo();

    RowStatus getRowStatus();

    Object getColumnSize(Object value) throws Exception;
}
