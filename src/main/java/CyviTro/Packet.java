package CyviTro;

/**
 * A unit of data passed to a {@link Handler}.
 */
public interface Packet {
}
