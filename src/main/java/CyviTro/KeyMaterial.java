package CyviTro;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The numbers of an SRP password credential: the group's modulus and generator, and the verifier
 * made from a password.
 */
abstract class KeyMaterial
{
	protected BigInteger modulus;
	protected BigInteger generator;

	/** generator^H(password) mod modulus, H being SHA-1 */
	protected BigInteger verifier;

	/**
	 * Make the verifier from the password: generator^SHA-1(password) mod modulus.
	 */
	protected void applyPassword(String password)
	{
		try
		{
			byte[] hash = MessageDigest.getInstance("SHA-1").digest(password.getBytes(StandardCharsets.UTF_8));
			this.verifier = this.generator.modPow(new BigInteger(1, hash), this.modulus);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new PgpException(e, 110, "SHA-1 is not available.");
		}
	}
}
