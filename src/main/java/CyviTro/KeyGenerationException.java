package CyviTro;

/**
 * A key could not be made from the data given.
 */
class KeyGenerationException extends Exception {

	public KeyGenerationException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
