package CyviTro;

/**
 * A live connection that {@link ConnectionRegistry} tracks by reference.
 */
public interface ConnectionHandle {
}
