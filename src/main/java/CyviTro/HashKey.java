package CyviTro;

import javax.crypto.spec.SecretKeySpec;

/**
 * The key of a keyed hash.
 */
class HashKey extends SecretKeySpec {

	public HashKey(byte[] key) {
		super(key, "HMAC");
	}
}
