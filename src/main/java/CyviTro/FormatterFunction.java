package CyviTro;

/**
 * A script function that formats an attribute value with the parameters of its tag.
 */
interface FormatterFunction {
    String getDefinition();

    String evaluate(String attribute, String[] info) throws XmlException;
}
