package CyviTro;

/**
 * A node of a schema tree.
 */
interface SchemaNode {
}
