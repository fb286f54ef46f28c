package CyviTro;

/**
 * A formatter applied to an attribute value: [rss:attr | name(args)].
 */
abstract class AttributeFormatter {
    public abstract String format(String attrValue, String[] args) throws XmlException;
}
