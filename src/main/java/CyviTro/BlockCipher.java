package CyviTro;

import java.security.GeneralSecurityException;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A symmetric cipher by algorithm, with the mode, padding, key and IV it is set to; it hands out
 * encrypting and decrypting transforms that run BlockCipherMode over the algorithm's block
 * function from the JCE (ECB/NoPadding), or over the whole input for a stream cipher.
 */
public class BlockCipher
{
	private final String algorithm;
	private final Provider provider;
	private final int blockSize;
	/** The cipher mode (CipherModeBase); CBC unless set. */
	int mode = 2;
	/** The padding mode (CipherModeBase); PKCS#7 unless set. */
	int padding = 2;
	/** Feedback of OFB and CFB: the whole block unless set to 8. */
	int bitsOfFeedback;
	byte[] key;
	byte[] iv;

	/**
	 * @param algorithm the JCE name
	 * @param provider  null for the JDK's
	 * @param blockSize in bytes; 1 for a stream cipher
	 */
	BlockCipher(String algorithm, Provider provider, int blockSize)
	{
		this.algorithm = algorithm;
		this.provider = provider;
		this.blockSize = blockSize;
		this.bitsOfFeedback = blockSize * 8;
	}

	int getBlockSize()
	{
		return this.blockSize;
	}

	public CipherTransform createEncryptor(byte[] key, byte[] iv) throws CryptoProviderException
	{
		return newTransform(key, iv, true);
	}

	public CipherTransform createDecryptor(byte[] key, byte[] iv) throws CryptoProviderException
	{
		return newTransform(key, iv, false);
	}

	/** The encryptor under the key and IV set with CryptoUtil.setKey and setIv. */
	public CipherTransform getEncryptor() throws CryptoProviderException
	{
		return newTransform(this.key, this.iv, true);
	}

	public CipherTransform getDecryptor() throws CryptoProviderException
	{
		return newTransform(this.key, this.iv, false);
	}

	/** The encryptor under key and iv. */
	public CipherTransform init(byte[] key, byte[] iv) throws CryptoProviderException
	{
		return newTransform(key, iv, true);
	}

	private CipherTransform newTransform(byte[] key, byte[] iv, boolean encrypting) throws CryptoProviderException
	{
		boolean stream = this.blockSize == 1;
		String transformation = stream ? this.algorithm : this.algorithm + "/ECB/NoPadding";
		try
		{
			Cipher cipher = this.provider == null ? Cipher.getInstance(transformation)
				: Cipher.getInstance(transformation, this.provider);
			// OFB and CFB run the block function forward in both directions.
			boolean forward = encrypting || this.mode == 3 || this.mode == 4;
			cipher.init(forward ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, this.algorithm));
			Engine engine = new Engine(cipher, iv, this.blockSize, this.mode, this.padding, this.bitsOfFeedback);
			engine.encrypting = encrypting;
			engine.oneShot = stream;
			return engine;
		}
		catch (GeneralSecurityException e)
		{
			throw new CryptoProviderException(this.algorithm + ": " + e.getMessage(), e);
		}
	}

	/** BlockCipherMode over a JCE cipher: processBlock is one update over workBlock. */
	private static class Engine extends BlockCipherMode
	{
		private final Cipher cipher;

		Engine(Cipher cipher, byte[] iv, int blockSize, int cipherMode, int paddingMode, int bitsOfFeedback)
		{
			super(iv, blockSize, cipherMode, paddingMode, bitsOfFeedback);
			this.cipher = cipher;
			this.chained = true;
			this.padded = true;
		}

		protected void processBlock() throws Exception
		{
			this.cipher.update(this.workBlock, 0, this.workBlock.length, this.workBlock, 0);
		}
	}
}
