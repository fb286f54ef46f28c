package CyviTro;

/**
 * A checked error about statement metadata, with its code.
 */
class MetadataException extends Exception {
    private final int code;

    public MetadataException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
