package CyviTro;

/**
 * The current row an expression is evaluated against.
 */
interface RowData
{
}
