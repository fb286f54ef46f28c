package CyviTro;

import java.nio.charset.StandardCharsets;

/**
 * Keys from text.
 */
class ByteArrays {

	/**
	 * @return the hash key made of the text's UTF-8 bytes.
	 */
	public static HashKey toHashKey(String key) throws KeyGenerationException {
		try {
			return new HashKey(key.getBytes(StandardCharsets.UTF_8));
		} catch (IllegalArgumentException ex) {
			throw new KeyGenerationException(ex);
		}
	}
}
