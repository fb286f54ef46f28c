package CyviTro;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.RSAPublicKeySpec;
import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

/**
 * RSA encryption with a public key, PKCS#1 v1.5 or OAEP, through the JDK's Cipher.
 */
class RsaCipher
{
  private PublicKey key;

  /**
   * Takes the public key from the modulus n and exponent e.
   */
  public void init(RsaKeyParams params)
    throws CryptoProviderException
  {
    try
    {
      key = KeyFactory.getInstance("RSA").generatePublic(
        new RSAPublicKeySpec(new BigInteger(1, params.n), new BigInteger(1, params.e)));
    }
    catch (Exception ex)
    {
      throw new CryptoProviderException("Invalid RSA key: " + PgpException.describe(ex), ex);
    }
  }

  /**
   * @param data the bytes to encrypt
   * @param useOaep OAEP padding, else PKCS#1 v1.5
   * @param label the OAEP label
   * @param hash the OAEP hash, as name or object identifier
   * @param mgfHash the hash of the OAEP mask generation
   * @return the encrypted bytes.
   */
  public byte[] encrypt(byte[] data, boolean useOaep, byte[] label, String hash, String mgfHash)
    throws CryptoProviderException
  {
    try
    {
      Cipher rsa;
      if (useOaep)
      {
        rsa = Cipher.getInstance("RSA/ECB/OAEPPadding");
        rsa.init(Cipher.ENCRYPT_MODE, key, new OAEPParameterSpec(Oids.jcaName(hash), "MGF1",
          new MGF1ParameterSpec(Oids.jcaName(mgfHash)), new PSource.PSpecified(label)));
      } else
      {
        rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, key);
      }
      return rsa.doFinal(data);
    }
    catch (Exception ex)
    {
      throw new CryptoProviderException("RSA encryption failed: " + PgpException.describe(ex), ex);
    }
  }
}
