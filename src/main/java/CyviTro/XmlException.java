package CyviTro;

/**
 * A checked error that names the component which raised it.
 */
public class XmlException extends Exception {
    private final String component;

    public XmlException(String component, String message) {
        super(message);
        this.component = component;
    }

    public String getComponent() {
        return component;
    }
}
