package CyviTro;

import java.security.SecureRandom;

/**
 * Random bytes for the ciphers (ISO 10126 padding).
 */
class RandomUtil
{
	private static final SecureRandom random = new SecureRandom();

	static byte[] randomBytes(int n)
	{
		byte[] bytes = new byte[n];
		random.nextBytes(bytes);
		return bytes;
	}
}
