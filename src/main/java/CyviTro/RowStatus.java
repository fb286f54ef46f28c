package CyviTro;

/**
 * The state of a row a column formatter works on.
 */
interface RowStatus {
}
