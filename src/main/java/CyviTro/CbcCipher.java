package CyviTro;

/**
 * This class processes 8-byte blocks with a 128-bit key.
 * 
 */
class CbcCipher
  extends BlockCipherMode
{
  /** The key */
  private int key[] = new int[4];
  private int rounds = 32;
  private int keyOffset = 0;


  /**
   * Constructor.
   * 
   * @param keyA the key bytes
   * @param ivA the initialization vector
   * @param paddingMode the padding mode
   * @param bitsOfFeedback the feedback size in bits
   * @param rounds the number of rounds
   * @param keyOffset the key offset; 0 encrypts
   */
  CbcCipher(byte[] keyA, byte[] ivA, int paddingMode, int bitsOfFeedback, int rounds, int keyOffset)
  {
    super(ivA, 8, 8, paddingMode, bitsOfFeedback);
    Block64Cipher.expandKey(keyA, key);
    this.rounds = rounds;
    this.keyOffset = keyOffset;
    encrypting = keyOffset == 0;
    chained = true;
    padded = true;
  }


  protected void processBlock()
    throws Exception
  {
    Block64Cipher.processBlock(workBlock, key, rounds, keyOffset);
  }
}
