package CyviTro;

/**
 * An unchecked error raised by the core utilities.
 */
class CoreException extends RuntimeException {
    private final int code;

    public CoreException(Exception cause) {
        super(cause.getMessage(), cause);
        this.code = 0;
    }

    public CoreException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
