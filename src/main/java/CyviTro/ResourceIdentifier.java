package CyviTro;

/**
 * Names a resource for a {@link Resolver} to find.
 */
interface ResourceIdentifier
{
}
