package CyviTro;

/**
 * An attribute of an XML element.
 */
public class AttributeNode
  extends XmlNode
{
}
