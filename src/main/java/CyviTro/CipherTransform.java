package CyviTro;

/**
 * One direction of a cipher with its key and IV, as BlockCipher hands it out. The chain carries
 * from one call to the next.
 */
public interface CipherTransform
{
	/**
	 * Transforms the whole input in one call; encrypting, it pads as the padding mode says.
	 * Decrypting a padded or CTS mode takes doFinal, which undoes them.
	 */
	byte[] transform(byte[] input, int offset, int length) throws Exception;

	/** Transforms whole blocks into output; in the feedback modes the last call may end mid-block. */
	void transformInto(byte[] input, int offset, int length, byte[] output, int outputOffset) throws Exception;

	/** Transforms whole blocks into output and returns how many bytes it wrote. */
	int update(byte[] input, int offset, int length, byte[] output, int outputOffset) throws Exception;

	/** The last piece: encrypting it pads; decrypting it removes the padding. */
	byte[] doFinal(byte[] input, int offset, int length) throws Exception;

	int getBlockSize();
}
