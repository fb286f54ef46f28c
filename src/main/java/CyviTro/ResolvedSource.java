package CyviTro;

/**
 * A source that a {@link Resolver} found for a resource identifier.
 */
interface ResolvedSource
{
}
