package CyviTro;

/**
 * Parses the numeric arguments of the SQL and formatter functions.
 */
class NumberParser {
    /**
     * @return whether the text is a number; if so, it is stored in value[0].
     */
    public static boolean tryParse(String s, double[] value) {
        try {
            value[0] = new java.math.BigDecimal(s.trim()).doubleValue();
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }

    public static void reportInvalid(String component, String value) throws XmlException {
        throw ErrorFactory.create(component, "The value '{0}' is not a valid number.", new Object[]{value});
    }
}
