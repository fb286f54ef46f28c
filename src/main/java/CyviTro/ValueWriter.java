package CyviTro;

/**
 * Where a column binds its values for writing.
 */
interface ValueWriter {
}
