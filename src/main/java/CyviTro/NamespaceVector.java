package CyviTro;

import java.util.Vector;

/**
 * The namespaces in scope where a {@link Resolver} is asked to resolve.
 */
class NamespaceVector
  extends Vector<String>
{
}
