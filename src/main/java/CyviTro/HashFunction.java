package CyviTro;

import javax.crypto.Mac;

/**
 * A keyed hash (HMAC, RFC 2104) over a named digest, through the JDK's Mac.
 */
abstract class HashFunction {
	private final Mac mac;

	/**
	 * @param algorithm the digest, e.g. "MD5" or "SHA1"
	 * @param key the key bytes
	 */
	protected HashFunction(String algorithm, byte[] key) throws KeyGenerationException {
		try {
			mac = Mac.getInstance("Hmac" + algorithm);
			mac.init(new HashKey(key));
		} catch (Exception ex) {
			throw new KeyGenerationException(ex);
		}
	}

	/**
	 * @return the key made from text.
	 */
	protected abstract HashKey createHash(String key) throws KeyGenerationException;

	/**
	 * Replaces the key with one given as text.
	 */
	public void setKey(String key) throws KeyGenerationException {
		try {
			mac.init(createHash(key));
		} catch (java.security.InvalidKeyException ex) {
			throw new KeyGenerationException(ex);
		}
	}

	/**
	 * @return the keyed hash of data.
	 */
	public byte[] hash(byte[] data) {
		return mac.doFinal(data);
	}
}
