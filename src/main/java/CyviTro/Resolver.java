package CyviTro;

/**
 * Turns a resource identifier into a source to read, or null when it cannot.
 */
interface Resolver
{
  ResolvedSource resolve(ResourceIdentifier identifier, NamespaceVector vector)
    throws XmlException;
}
