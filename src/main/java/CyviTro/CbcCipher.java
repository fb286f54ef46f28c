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
   * @param e
   * @param bs
   * @param r the number of rounds
   * @param k the key offset
   */
  CbcCipher(byte[] keyA, byte[] ivA, int e, int bs, int r, int k)
  {
    super(ivA, 8, 8, e, bs);
    Block64Cipher.expandKey(keyA, key);
    rounds = r;
    keyOffset = k;
    encrypting = k == 0;
    chained = true;
    padded = true;
  }


  protected void processBlock()
    throws Exception
  {
    Block64Cipher.processBlock(workBlock, key, rounds, keyOffset);
  }
}
