package CyviTro;

/**
 * An element of a schema tree.
 */
interface SchemaElement {
}
