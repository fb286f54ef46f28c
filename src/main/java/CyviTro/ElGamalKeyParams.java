package CyviTro;

/**
 * The numbers of an ElGamal key, each as an unsigned big-endian byte array.
 */
class ElGamalKeyParams
{
	/** the prime */
	public byte[] p;
	/** the group generator */
	public byte[] g;
	/** the public value g^x mod p */
	public byte[] y;
	/** the secret exponent */
	public byte[] x;
}
