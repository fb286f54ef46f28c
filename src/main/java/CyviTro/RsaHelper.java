package CyviTro;

/**
 * One-call RSA encryption with a public modulus and exponent.
 */
class RsaHelper
{
  /**
   * @param useOaep OAEP with SHA-1 and no label, else PKCS#1 v1.5
   * @return data encrypted under the key (modulus, exponent).
   */
  public static byte[] encrypt(byte[] data, byte[] modulus, byte[] exponent, boolean useOaep)
  {
    RsaKeyParams params = new RsaKeyParams();
    params.n = modulus;
    params.e = exponent;
    RsaCipher rsa = new RsaCipher();
    try
    {
      rsa.init(params);
      return rsa.encrypt(data, useOaep, OaepDefaults.LABEL, "sha1", "sha1");
    }
    catch (CryptoProviderException ex)
    {
      throw new PgpException(ex, 220, "Unable to encrypt data");
    }
  }
}
