package CyviTro;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Makes the symmetric ciphers by name; setMode and the other cipher settings are CryptoUtil's.
 */
class CryptoFactory extends CryptoUtil
{
	/**
	 * @param name aes, 3des, des, rc2, rc4, cast5 (from BouncyCastle: the JDK lacks it) or blowfish
	 */
	static BlockCipher create(String name) throws CryptoProviderException
	{
		switch (name)
		{
			case "aes":
				return new BlockCipher("AES", null, 16);
			case "3des":
				return new BlockCipher("DESede", null, 8);
			case "des":
				return new BlockCipher("DES", null, 8);
			case "rc2":
				return new BlockCipher("RC2", null, 8);
			case "rc4":
				return new BlockCipher("ARCFOUR", null, 1);
			case "cast5":
				return new BlockCipher("CAST5", new BouncyCastleProvider(), 8);
			case "blowfish":
				return new BlockCipher("Blowfish", null, 8);
			default:
				throw new CryptoProviderException("Unsupported cipher \"" + name + "\".");
		}
	}
}
