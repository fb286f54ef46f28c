package CyviTro;

import java.util.Vector;

/**
 * A list of source objects.
 */
class SourceObjectList extends Vector<SourceObject>
{
}
