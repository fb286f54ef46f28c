package CyviTro;

/**
 * Metadata of the filter an expression belongs to.
 */
interface FilterMetadata
{
}
