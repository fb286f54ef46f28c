package CyviTro;

/**
 * The numbers of a DSA key, each as an unsigned big-endian byte array.
 */
class DsaKeyParams
{
	/** the prime */
	public byte[] p;
	/** the prime divisor of p - 1 */
	public byte[] q;
	/** the group generator */
	public byte[] g;
	/** the public value g^x mod p */
	public byte[] y;
	/** the secret exponent */
	public byte[] x;
}
