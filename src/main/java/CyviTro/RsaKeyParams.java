package CyviTro;

/**
 * The numbers of an RSA key, each as an unsigned big-endian byte array.
 */
class RsaKeyParams
{
	/** the modulus */
	public byte[] n;
	/** the public exponent */
	public byte[] e;
	/** the private exponent */
	public byte[] d;
	/** the first prime */
	public byte[] p;
	/** the second prime */
	public byte[] q;
}
