package CyviTro;

/**
 * An unchecked error raised by the core utilities.
 */
class CoreException extends RuntimeException {

    public CoreException(Exception cause) {
        super(cause.getMessage(), cause);
    }

    public CoreException(int code, String message) {
        super(message);
    }
}
