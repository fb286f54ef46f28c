/*
 * Reads the modulus and then the generator as unsigned big integers, then applies the password.
 */
package CyviTro;

import java.math.BigInteger;

class SrpCredential extends KeyMaterial
{
	public SrpCredential(KeyReader s, String pwd)
	{
		try
		{
			this.modulus = new BigInteger(1, s.readBytes());
			this.generator = new BigInteger(1, s.readBytes());
		}
		catch (Exception ex)
		{
			// Any read failure is reported as an incorrect password.
			throw new PgpException(280, "Error decoding key: password was incorrect.");
		}

		applyPassword(pwd);
	}
}
