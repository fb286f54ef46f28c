package CyviTro;

/**
 * Helpers of the cipher, OpenPGP and CMS code.
 */
class CryptoUtil
{
	/**
	 * The cipher of an OpenPGP symmetric algorithm id: 2 TripleDES, 3 CAST5, 4 Blowfish,
	 * 7, 8, 9 AES (the key given sets 128, 192 or 256 bits).
	 */
	static BlockCipher createBlockCipher(int algorithm) throws CryptoProviderException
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

	/** The cipher mode: 1 ECB, 2 CBC, 3 OFB, 4 CFB, 5 CTS. */
	static void setMode(BlockCipher cipher, int mode)
	{
		cipher.mode = mode;
	}

	/** The padding mode: 1 None (OpenPGP's CFB), 2 PKCS#7, 3 zeros, 4 ANSI X9.23, 5 ISO 10126. */
	static void setPadding(BlockCipher cipher, int padding)
	{
		cipher.padding = padding;
	}

	/**
	 * The size in bits of the chaining block, which OpenPGP's CFB takes as the IV and the
	 * length of the random prefix.
	 */
	static int blockSizeBits(BlockCipher cipher)
	{
		return cipher.getBlockSize() * 8;
	}

	static void setKey(BlockCipher cipher, byte[] key, int length)
	{
		cipher.key = ByteArrayUtil.slice(key, 0, length);
	}

	static void setIv(BlockCipher cipher, byte[] iv, int length)
	{
		cipher.iv = ByteArrayUtil.slice(iv, 0, length);
	}

	/**
	 * Starts a hash by its OpenPGP number: 1 = MD5, 2 = SHA-1.
	 */
	public static CipherInstance createInstance(int hashAlg)
	{
		String name = hashAlg == 1 ? "MD5" : hashAlg == 2 ? "SHA-1" : null;
		if (name == null)
			throw new PgpException(110, "Unsupported hash algorithm: " + hashAlg);
		try
		{
			return new CipherInstance(java.security.MessageDigest.getInstance(name));
		}
		catch (java.security.NoSuchAlgorithmException e)
		{
			throw new PgpException(e, 110, "Unsupported hash algorithm: " + name);
		}
	}

	public static void updateInstance(CipherInstance md, byte[] data, int len)
	{
		md.digest.update(data, 0, len);
	}

	/**
	 * Finishes the hash and appends its value to out.
	 */
	public static void finishInstance(CipherInstance md, ByteBuffer out)
	{
		out.append(md.digest.digest());
	}

	/**
	 * Appends the OpenPGP checksum of the first len bytes of data: their sum modulo 65536, two octets.
	 */
	public static void appendChecksum(byte[] data, int len, ByteBuffer out)
	{
		int sum = 0;
		for (int i = 0; i < len; i++)
			sum += data[i] & 0xFF;
		out.write(sum >> 8 & 0xFF);
		out.write(sum & 0xFF);
	}

	public static String getErrorMessage(int code)
	{
		switch (code)
		{
			case 113: return "There is no data to write or read.";
			case 122: return "The passphrase is wrong or the secret key is corrupt.";
			case 123: return "The secret key could not be encrypted.";
			case 130: return "The session key is wrong or the encrypted data is corrupt.";
			default: return "OpenPGP error " + code + ".";
		}
	}

	/**
	 * @return the name of an OpenPGP public-key algorithm.
	 */
	public static String getAlgorithmName(int alg)
	{
		switch (alg)
		{
			case 1: return "RSA";
			case 2: return "RSA Encrypt-Only";
			case 3: return "RSA Sign-Only";
			case 16: return "ElGamal";
			case 17: return "DSA";
			default: return "Unknown (" + alg + ")";
		}
	}

	/**
	 * @return the name of an OpenPGP symmetric algorithm.
	 */
	public static String getCipherName(int alg)
	{
		switch (alg)
		{
			case 0: return "Plaintext";
			case 2: return "TripleDES";
			case 3: return "CAST5";
			case 4: return "Blowfish";
			case 7: return "AES-128";
			case 8: return "AES-192";
			case 9: return "AES-256";
			default: return "Unknown (" + alg + ")";
		}
	}

	/**
	 * @return how many key bytes the string-to-key hashing must make for an OpenPGP symmetric algorithm.
	 */
	public static int getKeyLength(int symmetricAlg)
	{
		return symmetricAlg == 2 || symmetricAlg == 8 ? 24 : symmetricAlg == 9 ? 32 : 16;
	}

	/**
	 * Appends a passphrase as UTF-8 bytes.
	 */
	public static void appendString(ByteBuffer buffer, String text)
	{
		buffer.append(text);
	}

	/**
	 * Appends the first len bytes of data as hex digits.
	 */
	public static void appendHex(byte[] data, int len, StringBuilder out)
	{
		for (int i = 0; i < len; i++)
			out.append(String.format("%02X", data[i] & 0xFF));
	}

	public static void printBytes(byte[] data, int len, ByteBuffer out)
	{
		StringBuilder hex = new StringBuilder();
		appendHex(data, len, hex);
		out.append(hex.toString());
	}

	/**
	 * Appends len random bytes.
	 */
	public static void appendRandom(ByteBuffer buffer, int len)
	{
		buffer.append(RandomUtil.randomBytes(len));
	}

	/**
	 * @return the value as unsigned big-endian bytes, without a sign octet.
	 */
	public static byte[] toBytes(java.math.BigInteger value)
	{
		byte[] bytes = value.toByteArray();
		return bytes[0] == 0 && bytes.length > 1 ? ByteArrayUtil.slice(bytes, 1, bytes.length - 1) : bytes;
	}
}
