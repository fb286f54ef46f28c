package CyviTro;

/**
 * A script function computed from its text arguments.
 */
interface ScalarFunction extends InfoProvider {
    String evaluate(String[] args) throws XmlException;
}
