package CyviTro;

/**
 * The 8-byte-block, 128-bit-key cipher CbcCipher runs: TeaCipher under the names CbcCipher calls.
 */
class Block64Cipher extends TeaCipher
{
	static void expandKey(byte[] key, int[] k)
	{
		loadKey(key, k);
	}

	/**
	 * Runs the rounds over the 8 bytes of block: keyOffset 0 runs them forward from the start
	 * of the key schedule (encrypt), any other value backward from its end (decrypt).
	 */
	static void processBlock(byte[] block, int[] k, int rounds, int keyOffset)
	{
		if (keyOffset == 0)
		{
			encrypt(block, k, rounds);
		}
		else
		{
			decrypt(block, k, rounds);
		}
	}
}
