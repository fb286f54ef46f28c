package CyviTro;

/**
 * An RSA public key as a certificate holds it: modulus and public exponent.
 */
class RsaPublicKey
{
  public LargeInteger modulus;
  public LargeInteger exponent;
}
