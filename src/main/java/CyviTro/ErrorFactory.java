package CyviTro;

/**
 * Makes the errors of the SQL functions and the query runner.
 */
class ErrorFactory {

    public static XmlException create(String component, String message, Object[] args) {
        return new XmlException(component, Messages.format(message, args));
    }

    public static XmlException create(int code) {
        return new XmlException("Query", "Error " + code + ".");
    }

    public static String format(String pattern, Object[] args) {
        return Messages.format(pattern, args);
    }
}
