package CyviTro;

import java.util.Enumeration;

/**
 * An enumeration over the elements of a collection.
 */
interface Enumerator extends Enumeration {
}
