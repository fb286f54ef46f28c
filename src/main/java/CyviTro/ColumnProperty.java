package CyviTro;

/**
 * A property of a column, looked up by number.
 */
interface ColumnProperty {
}
