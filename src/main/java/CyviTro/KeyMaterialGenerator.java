package CyviTro;

import java.security.SecureRandom;

/**
 * Random bytes for keys and IVs.
 */
class KeyMaterialGenerator
{
  private final SecureRandom random = new SecureRandom();

  public void fill(byte[] buf)
  {
    random.nextBytes(buf);
  }
}
