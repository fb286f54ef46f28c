/*
 * Callback interface: handle takes a Packet and may fail with XmlException.
 */
package CyviTro;

public interface Handler {
    void handle(Packet packet) throws XmlException;
}
