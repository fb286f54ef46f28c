package CyviTro;

/**
 * Helpers of the cipher, OpenPGP and CMS code.
 */
class CryptoUtil
{
	// ---- cipher members (the cipher issue) ----

	/**
	 * The cipher of an OpenPGP symmetric algorithm id: 2 TripleDES, 3 CAST5, 4 Blowfish,
	 * 7, 8, 9 AES (the key given sets 128, 192 or 256 bits).
	 */
	static BlockCipher newBlockCipher(int algorithm) throws CryptoProviderException
	{
		switch (algorithm)
		{
			case 2:
				return CryptoFactory.create("3des");
			case 3:
				return CryptoFactory.create("cast5");
			case 4:
				return CryptoFactory.create("blowfish");
			case 7:
			case 8:
			case 9:
				return CryptoFactory.create("aes");
			default:
				throw new CryptoProviderException("Unsupported symmetric algorithm " + algorithm + ".");
		}
	}

	static BlockCipher createBlockCipher(int algorithm) throws CryptoProviderException
	{
		return newBlockCipher(algorithm);
	}

	/** The cipher mode: 1 ECB, 2 CBC, 3 OFB, 4 CFB, 5 CTS. */
	static void setMode(BlockCipher cipher, int mode)
	{
		cipher.mode = mode;
	}

	static void setOption(BlockCipher cipher, int mode)
	{
		setMode(cipher, mode);
	}

	/** The padding mode: 1 None (OpenPGP's CFB), 2 PKCS#7, 3 zeros, 4 ANSI X9.23, 5 ISO 10126. */
	static void setFlag(BlockCipher cipher, int padding)
	{
		cipher.padding = padding;
	}

	/**
	 * The size in bits of the chaining block, which OpenPGP's CFB takes as the IV and the
	 * length of the random prefix.
	 */
	static int keySizeBits(BlockCipher cipher)
	{
		return cipher.getBlockSize() * 8;
	}

	static int getKeySize(BlockCipher cipher)
	{
		return keySizeBits(cipher);
	}

	static void setKey(BlockCipher cipher, byte[] key, int length)
	{
		cipher.key = ByteArrayUtil.slice(key, 0, length);
	}

	static void setIv(BlockCipher cipher, byte[] iv, int length)
	{
		cipher.iv = ByteArrayUtil.slice(iv, 0, length);
	}

	// ---- hashes, messages and buffers (the OpenPGP issue) ----



}
