package CyviTro;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import org.junit.jupiter.api.Test;

class OpenPgpTest
{
	@Test
	void srpCredentialMakesVerifier()
	{
		// fields: modulus 2^61-1, generator 7
		byte[] blob = {0, 0, 0, 8, 0x1F, -1, -1, -1, -1, -1, -1, -1, 0, 0, 0, 1, 7};
		SrpCredential credential = new SrpCredential(new KeyReader(blob), "secret");
		assertEquals(BigInteger.TWO.pow(61).subtract(BigInteger.ONE), credential.modulus);
		assertEquals(BigInteger.valueOf(7), credential.generator);
		// 7^SHA-1("secret") mod (2^61-1), worked out apart from the library
		assertEquals(new BigInteger("248927171155277707"), credential.verifier);

		// a field longer than the data left, and a missing generator field
		for (int len : new int[] {10, 12})
		{
			PgpException e = assertThrows(PgpException.class,
				() -> new SrpCredential(new KeyReader(java.util.Arrays.copyOf(blob, len)), "secret"));
			assertEquals(280, e.getCode());
			assertEquals("Error decoding key: password was incorrect.", e.getMessage());
		}
	}
}
