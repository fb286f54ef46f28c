package CyviTro;

/**
 * An OpenPGP string-to-key specifier (RFC 4880 3.7): simple (0), salted (1) or iterated and
 * salted (3), with its hash, salt and coded count, turning a passphrase into a cipher key.
 */
public class S2kSpec
{
	/** 0 simple, 1 salted, 3 iterated and salted */
	int type = 3;

	/** OpenPGP hash algorithm: 1 MD5, 2 SHA-1 */
	int hashAlg = 2;

	/** 8 octets of salt for types 1 and 3 */
	byte[] salt;

	/** coded octet count for type 3 */
	int codedCount = 96;

	/**
	 * A new iterated and salted SHA-1 specifier with a random salt.
	 */
	public S2kSpec()
	{
		ByteBuffer random = new ByteBuffer();
		CryptoUtil.appendRandom(random, 8);
		this.salt = random.toByteArray();
	}

	/**
	 * @return how many octets of salt and passphrase the hash takes in.
	 */
	public int getCount()
	{
		return (16 + (this.codedCount & 15)) << ((this.codedCount >> 4) + 6);
	}

	/**
	 * Hash the passphrase into keyLength key bytes and append them to keyData.
	 * 
	 * @param keyData Receives the key.
	 * @param passphrase The passphrase.
	 * @param keyLength Key bytes the cipher needs.
	 */
	public void generateKey(ByteBuffer keyData, String passphrase, int keyLength)
	{
		ByteBuffer input = new ByteBuffer();
		if (this.type != 0)
			input.append(this.salt);
		CryptoUtil.appendString(input, passphrase);

		// The hashed octets are salt and passphrase repeated, the last copy cut short at the count.
		byte[] block = new byte[input.size() * Math.max(1, 65536 / input.size())];
		for (int i = 0; i < block.length; i++)
			block[i] = input.byteAt(i % input.size());

		ByteBuffer key = new ByteBuffer();
		// Each further hash context is preloaded with one more zero octet.
		for (int preload = 0; key.size() < keyLength; preload++)
		{
			CipherInstance md = CryptoUtil.createInstance(this.hashAlg);
			CryptoUtil.updateInstance(md, new byte[preload], preload);

			int count = this.type == 3 ? Math.max(this.getCount(), input.size()) : input.size();
			for (; count > block.length; count -= block.length)
				CryptoUtil.updateInstance(md, block, block.length);
			CryptoUtil.updateInstance(md, block, count);

			CryptoUtil.finishInstance(md, key);
		}
		keyData.append(key.toByteArray(), keyLength);
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(this.type == 0 ? "Simple" : this.type == 1 ? "Salted" : "Iterated and Salted");
		sb.append(", hash: ").append(this.hashAlg);
		if (this.type != 0)
		{
			sb.append(", salt: ");
			CryptoUtil.appendHex(this.salt, this.salt.length, sb);
		}
		if (this.type == 3)
			sb.append(", count: ").append(this.getCount());
		return sb.toString();
	}
}
