/*
 * Lets Iterator-based code be read as an Enumeration: hasMoreElements and nextElement forward to
 * hasNext and next, so exhaustion follows the wrapped iterator.
 */
package CyviTro;

import java.util.Iterator;

/**
 * An {@link Enumerator} over an {@link Iterator}.
 */
class IteratorEnumerator implements Enumerator {
    private final Iterator iterator;

    public IteratorEnumerator(Iterator iterator) {
        this.iterator = iterator;
    }

    public boolean hasMoreElements() {
        return iterator.hasNext();
    }

    public Object nextElement() {
        return iterator.next();
    }
}
