/*
 * MD5-based HashFunction that turns string keys into HashKey values with ByteArrays.toHashKey.
 */
package CyviTro;

class Md5Hash extends HashFunction {

	public Md5Hash(byte[] key) throws KeyGenerationException {
		super("MD5", key);
	}

	@Override
	protected HashKey createHash(String key) throws KeyGenerationException {
		return ByteArrays.toHashKey(key);
	}
}
