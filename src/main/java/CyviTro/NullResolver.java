package CyviTro;

/**
 * A resolver that always returns null.
 *
 */
class NullResolver
  implements Resolver
{
  @Override
  public ResolvedSource resolve(ResourceIdentifier identifier, NamespaceVector vector)
    throws XmlException
  {
    // Always return null since we have no way to resolve anything
    return null;
  }
}
