/*
 * Applies unpadded RSA to byte arrays. init stores the key numbers, then encrypt raises to e and
 * decrypt to d. Each fails when its exponent was not given.
 */
package CyviTro;

import java.math.BigInteger;

/**
 * Raw RSA without padding: c = m^e mod n and m = c^d mod n on unsigned big-endian numbers.
 */
class RsaEngine
{
	private BigInteger n;
	private BigInteger e;
	private BigInteger d;

	public void init(RsaKeyParams key) throws CryptoProviderException
	{
		if (key.n == null)
			throw new CryptoProviderException("The RSA key has no modulus.");
		// Signum 1 reads the bytes as unsigned, so a leading byte of 0x80 or more stays positive.
		this.n = new BigInteger(1, key.n);
		this.e = key.e == null ? null : new BigInteger(1, key.e);
		this.d = key.d == null ? null : new BigInteger(1, key.d);
	}

	public byte[] encrypt(byte[] data) throws CryptoProviderException
	{
		return this.apply(data, this.e);
	}

	public byte[] decrypt(byte[] data) throws CryptoProviderException
	{
		return this.apply(data, this.d);
	}

	private byte[] apply(byte[] data, BigInteger exponent) throws CryptoProviderException
	{
		if (exponent == null)
			throw new CryptoProviderException("The RSA key lacks the exponent for this operation.");
		BigInteger value = new BigInteger(1, data);
		// Input must be below n, because modPow reduces modulo n and a larger value would not come
		// back intact.
		if (value.compareTo(this.n) >= 0)
			throw new CryptoProviderException("The data is too large for the RSA modulus.");
		return CryptoUtil.toBytes(value.modPow(exponent, this.n));
	}
}
