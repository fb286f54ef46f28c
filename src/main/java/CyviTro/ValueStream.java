package CyviTro;

/**
 * A stream that column values are read from and written to.
 */
interface ValueStream {
}
