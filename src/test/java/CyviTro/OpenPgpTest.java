/*
 * Tests OpenPGP secret-key packets, S2K key derivation, the chunked symmetric cipher stream and
 * SRP credentials. Secret keys are encrypted under a passphrase, encoded, reloaded into a fresh
 * packet and decrypted. Keys and messages produced by gpg are read from test resources to check
 * compatibility. Wrong passphrases, wrong session keys and truncated data must fail with specific
 * PgpException codes.
 */
package CyviTro;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class OpenPgpTest
{
	private static byte[] resource(String name) throws Exception
	{
		// Reads a test resource from this class's package.
		return OpenPgpTest.class.getResourceAsStream(name).readAllBytes();
	}

	/** Encrypts the key with the passphrase, encodes, and loads the bytes into a new packet. */
	private static SecretKeyPacket roundTrip(Object keyParams, int version, int cipher)
	{
		SecretKeyPacket packet = new SecretKeyPacket();
		packet.setVersion(version);
		packet.setSymmetricAlg(cipher);
		packet.setKeyParams(keyParams);
		packet.encrypt("passphrase");
		byte[] bytes = packet.encode();
		// the same passphrase and S2K encrypt under a new IV each time
		packet.encrypt("passphrase");
		assertFalse(Arrays.equals(bytes, packet.encode()));
		SecretKeyPacket read = new SecretKeyPacket();
		// load takes the bytes and the count of them to read.
		read.load(bytes, bytes.length);
		return read;
	}

	@Test
	void secretKeyRoundTrip() throws Exception
	{
		KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
		rsa.initialize(1024);
		RSAPrivateCrtKey key = (RSAPrivateCrtKey)rsa.generateKeyPair().getPrivate();
		RsaKeyParams params = new RsaKeyParams();
		params.n = CryptoUtil.toBytes(key.getModulus());
		params.e = CryptoUtil.toBytes(key.getPublicExponent());
		params.d = CryptoUtil.toBytes(key.getPrivateExponent());
		params.p = CryptoUtil.toBytes(key.getPrimeP());
		params.q = CryptoUtil.toBytes(key.getPrimeQ());

		// version 4 with AES-128 and with the default CAST5, version 3 with CAST5
		for (int[] form : new int[][] {{4, 7}, {4, 3}, {3, 3}})
		{
			// Each form is a version and a cipher. Every wrong passphrase must fail with code 122
			// before the right one restores d, p, q and n.
			SecretKeyPacket read = roundTrip(params, form[0], form[1]);
			// version 3 checks only a two-octet sum, which a wrong passphrase passes once in 65536
			for (String wrong : form[0] == 3 ? new String[] {""} : new String[] {"wrong", ""})
				assertEquals(122, assertThrows(PgpException.class, () -> read.decryptToKey(wrong)).getCode());

			RsaKeyParams back = (RsaKeyParams)read.decryptToKey("passphrase");
			assertArrayEquals(params.d, back.d);
			assertArrayEquals(params.p, back.p);
			assertArrayEquals(params.q, back.q);
			assertArrayEquals(params.n, back.n);
		}
	}

	@Test
	void dsaAndElGamalKeysKeepX() throws Exception
	{
		KeyPairGenerator dsa = KeyPairGenerator.getInstance("DSA");
		dsa.initialize(1024);
		KeyPair pair = dsa.generateKeyPair();
		DSAPrivateKey key = (DSAPrivateKey)pair.getPrivate();
		DsaKeyParams dsaKey = new DsaKeyParams();
		dsaKey.p = CryptoUtil.toBytes(key.getParams().getP());
		dsaKey.q = CryptoUtil.toBytes(key.getParams().getQ());
		dsaKey.g = CryptoUtil.toBytes(key.getParams().getG());
		dsaKey.y = CryptoUtil.toBytes(((DSAPublicKey)pair.getPublic()).getY());
		dsaKey.x = CryptoUtil.toBytes(key.getX());
		// the same group and numbers make a valid ElGamal key
		ElGamalKeyParams elgamalKey = new ElGamalKeyParams();
		elgamalKey.p = dsaKey.p;
		elgamalKey.g = dsaKey.g;
		elgamalKey.y = dsaKey.y;
		elgamalKey.x = dsaKey.x;

		// DSA goes through cipher 7 and ElGamal through cipher 3, and x plus one public value are
		// compared after decryption.
		DsaKeyParams dsaBack = (DsaKeyParams)roundTrip(dsaKey, 4, 7).decryptToKey("passphrase");
		assertArrayEquals(dsaKey.x, dsaBack.x);
		assertArrayEquals(dsaKey.q, dsaBack.q);
		ElGamalKeyParams elgamalBack = (ElGamalKeyParams)roundTrip(elgamalKey, 4, 3).decryptToKey("passphrase");
		assertArrayEquals(elgamalKey.x, elgamalBack.x);
		assertArrayEquals(elgamalKey.y, elgamalBack.y);
	}

	@Test
	void gnupgSecretKeyDecrypts() throws Exception
	{
		// gpg --export-secret-keys of an RSA 1024 key, passphrase "kitty"
		byte[] bytes = resource("gpg-rsa-secret-key.gpg");
		SecretKeyPacket packet = new SecretKeyPacket();
		packet.load(bytes, bytes.length);
		// The header reports S2K usage 254 and cipher 7 before any passphrase is given.
		assertEquals(254, packet.getS2kUsage());
		assertEquals(7, packet.getSymmetricAlg());

		RsaKeyParams key = (RsaKeyParams)packet.decryptToKey("kitty");
		// The decrypted primes must multiply to the packet's public modulus, which checks
		// decryption without storing the private values.
		assertEquals(new BigInteger(1, packet.getModulus()), new BigInteger(1, key.p).multiply(new BigInteger(1, key.q)));
	}

	@Test
	void s2kSimpleAndSalted()
	{
		// 32 key bytes from SHA-1 take a second hash preloaded with a zero octet
		S2kSpec spec = new S2kSpec();
		spec.type = 0;
		ByteBuffer key = new ByteBuffer();
		spec.generateKey(key, "kitty", CryptoUtil.getKeyLength(9));
		assertEquals(new BigInteger("95d79f53b52da1408cc79d83f445224a58355b13c91f69809455cac68b27962e", 16),
			new BigInteger(1, key.toByteArray()));

		spec.type = 1;
		spec.hashAlg = 1;
		spec.salt = new byte[] {1, 2, 3, 4, 5, 6, 7, 8};
		// Clears the buffer so the salted key is compared on its own.
		key.clear();
		// The salted S2K uses hashAlg 1 and the eight-byte salt to fill the 16 bytes of
		// getKeyLength(7).
		spec.generateKey(key, "kitty", CryptoUtil.getKeyLength(7));
		assertEquals(new BigInteger("feb33d6c44d592503e9fa8639d2d938f", 16), new BigInteger(1, key.toByteArray()));
	}

	@Test
	void chunkedCipherStream() throws Exception
	{
		// The leading byte 0x77 is below 0x80, so toByteArray adds no sign octet and the key is
		// exactly 16 bytes.
		byte[] sessionKey = new BigInteger("77253E917B2BDEEB5A84D09786DB1D29", 16).toByteArray();
		byte[] data = "Some data of more than one block, written and read back through the stream.".getBytes(StandardCharsets.UTF_8);
		ChunkedCipherStream writer = new ChunkedCipherStream();
		writer.encryptInto(sessionKey, data.length, 7, data, data.length);
		ByteBuffer body = new ByteBuffer();
		writer.getOutput(body);
		// The encrypted body is 18 bytes longer than the data.
		assertEquals(18 + data.length, body.size());

		ChunkedCipherStream whole = new ChunkedCipherStream();
		// setInput followed by parseKeyBlobInto decrypts a whole body in one call, while
		// readInPieces checks the key and decrypts incrementally.
		whole.setInput(body.toByteArray(), body.size());
		ByteBuffer out = new ByteBuffer();
		whole.parseKeyBlobInto(sessionKey, body.size(), 7, out);
		assertArrayEquals(data, out.toByteArray());

		assertArrayEquals(data, readInPieces(body.toByteArray(), sessionKey));

		// the tag 9 packet of gpg --symmetric --rfc2440 --compress-algo none --cipher-algo AES,
		// after its tag 3 packet, and the session key gpg --show-session-key gave
		byte[] message = resource("gpg-symmetric-aes.gpg");
		// Skips the first packet's two header bytes and its body of message[1] bytes, then two
		// header bytes of the tag 9 packet, leaving its encrypted body.
		byte[] packet = Arrays.copyOfRange(message, 2 + message[1] + 2, message.length);
		String literal = new String(readInPieces(packet, sessionKey), StandardCharsets.UTF_8);
		assertTrue(literal.endsWith("Hello from GnuPG, literal data.\n"), literal);

		ChunkedCipherStream wrongKey = new ChunkedCipherStream();
		wrongKey.setInput(packet, packet.length);
		byte[] otherKey = sessionKey.clone();
		// Changing one key byte makes the key check fail with code 130.
		otherKey[0]++;
		assertEquals(130, assertThrows(PgpException.class, () -> wrongKey.parseKeyBlob(otherKey, packet.length, 7)).getCode());
	}

	/** Feeds body in three pieces, the key check after the first. */
	private static byte[] readInPieces(byte[] body, byte[] sessionKey)
	{
		ChunkedCipherStream reader = new ChunkedCipherStream();
		// The 20- and 17-byte pieces end off 16-byte block boundaries, so partial blocks must
		// carry over between feeds; feed, parseKeyBlob, the remaining feeds and finish run in that
		// order before getOutput.
		reader.feed(body, 20);
		reader.parseKeyBlob(sessionKey, body.length, 7);
		reader.feed(Arrays.copyOfRange(body, 20, 37), 17);
		reader.feed(Arrays.copyOfRange(body, 37, body.length), body.length - 37);
		reader.finish();
		ByteBuffer out = new ByteBuffer();
		reader.getOutput(out);
		return out.toByteArray();
	}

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
			// A cut to 10 bytes leaves 6 of the 8 modulus bytes, and a cut to 12 ends right after
			// the modulus; both report code 280 with the password message.
			PgpException e = assertThrows(PgpException.class,
				() -> new SrpCredential(new KeyReader(Arrays.copyOf(blob, len)), "secret"));
			assertEquals(280, e.getCode());
			assertEquals("Error decoding key: password was incorrect.", e.getMessage());
		}
	}
}
