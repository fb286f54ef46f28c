/*
 * Tests the CMS enveloped-data stream against Bouncy Castle's CMS parser, then DER encoding of
 * SignerInfo sets and ContentInfo, RSA key completion, keyed MD5, key composition and keyed-block
 * serialisation. The envelope helper drains EnvelopedDataStream into bytes, and open decrypts them
 * with one recipient's private key, so each round trip passes between this code and an independent
 * reader. Certificates are self-signed over freshly generated key pairs.
 */
package CyviTro;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;
import java.util.HexFormat;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSEnvelopedDataParser;
import org.bouncycastle.cms.KeyTransRecipientId;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

/**
 * The CMS enveloped data stream, the ASN.1 sequences, RSA keys, keyed MD5, key seeds and keyed blocks.
 */
class CmsKeysTest
{
    static final HexFormat HEX = HexFormat.of();

    static KeyPair rsa() throws Exception
    {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        return g.generateKeyPair();
    }

    /**
     * The same CN name is both issuer and subject, the certificate is valid from now for 86400000
     * ms (one day), and it is signed with sigAlg using the pair's own private key.
     */
    static X509CertificateHolder cert(KeyPair kp, String name, BigInteger serial, String sigAlg) throws Exception
    {
        X500Name x500 = new X500Name("CN=" + name);
        return new JcaX509v3CertificateBuilder(x500, serial, new Date(), new Date(System.currentTimeMillis() + 86400000L),
            x500, kp.getPublic()).build(new JcaContentSignerBuilder(sigAlg).build(kp.getPrivate()));
    }

    /**
     * Each certificate in certs becomes a recipient. Reads alternate between a bulk read of up to
     * five bytes at offset 1 of a seven-byte buffer and a single-byte read, which exercises both
     * read overloads and the offset handling. Once the loop ends, a further read must report end
     * of stream with -1.
     */
    static byte[] envelope(byte[] data, String pfx, byte[][] certs, String alg, int bits, boolean oaep, boolean direct,
        String hash, String label) throws Exception
    {
        EnvelopedDataStream in = new EnvelopedDataStream(new ByteArrayInputStream(data), pfx, certs, certs.length, alg,
            bits, oaep, direct, hash, null, label);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[7];
        int n;
        // A bulk read returning 0 or -1 ends the loop, and a -1 from the single-byte read ends it
        // after the bytes already copied.
        while ((n = in.read(buf, 1, 5)) > 0)
        {
            out.write(buf, 1, n);
            if ((n = in.read()) < 0)
            {
                break;
            }
            out.write(n);
        }
        assertEquals(-1, in.read(buf));
        return out.toByteArray();
    }

    // a real CMS reader decrypts for the recipient
    static byte[] open(byte[] cms, X509CertificateHolder cert, KeyPair kp) throws Exception
    {
        // The recipient is found by issuer and serial number, so the key-transport ID written into
        // the envelope must match the certificate exactly before the content key is unwrapped.
        return new CMSEnvelopedDataParser(cms).getRecipientInfos()
            .get(new KeyTransRecipientId(cert.getIssuer(), cert.getSerialNumber()))
            .getContent(new JceKeyTransEnvelopedRecipient(kp.getPrivate()));
    }

    @Test
    void envelopedDataDecryptsWithEitherRecipient() throws Exception
    {
        KeyPair[] kps = { rsa(), rsa() };
        // Serial 128 needs a leading zero octet in DER, and 2^70 does not fit in a long, so the
        // two recipient IDs cover edge cases of serial encoding.
        X509CertificateHolder[] holders = { cert(kps[0], "a", BigInteger.valueOf(128), "SHA256withRSA"),
            cert(kps[1], "b", BigInteger.ONE.shiftLeft(70), "SHA256withRSA") };
        byte[][] certs = { holders[0].getEncoded(), holders[1].getEncoded() };
        byte[] big = new byte[100000];
        new Random(5).nextBytes(big);
        // Each algorithm OID is paired with the key size passed as bits, and the third pair passes
        // 0.
        String[][] algs = { { "2.16.840.1.101.3.4.1.2", "128" }, { "2.16.840.1.101.3.4.1.42", "256" },
            { "1.2.840.113549.3.7", "0" } };
        // Padding rows are PKCS#1 with no hash or label, OAEP with empty hash and label strings,
        // and OAEP with sha256 and a label.
        String[][] paddings = { { "pkcs1", null, null }, { "oaep", "", "" }, { "oaep", "sha256", "label" } };
        // The loops cover every algorithm, padding, data length (empty, one byte, 16 bytes, 100000
        // seeded bytes) and recipient count of 1 or 2; with two recipients, each must decrypt on
        // its own.
        for (String[] alg : algs)
            for (String[] pad : paddings)
                for (byte[] data : new byte[][] { {}, { 42 }, Arrays.copyOf(big, 16), big })
                    for (int count = 1; count <= 2; count++)
                    {
                        String what = alg[0] + " " + pad[0] + " " + pad[1] + " " + data.length + " bytes " + count;
                        byte[] cms = envelope(data, "", Arrays.copyOf(certs, count), alg[0], Integer.parseInt(alg[1]),
                            pad[0].equals("oaep"), false, pad[1], pad[2]);
                        for (int r = 0; r < count; r++)
                        {
                            assertArrayEquals(data, open(cms, holders[r], kps[r]), what);
                        }
                    }
        // With direct set and the prefix "pre-", the decrypted content is the prefix followed by
        // the data, here opened by the second recipient.
        byte[] cms = envelope("data".getBytes(), "pre-", certs, algs[0][0], 128, false, true, null, null);
        assertEquals("pre-data", new String(open(cms, holders[1], kps[1])));

        KeyPairGenerator dsa = KeyPairGenerator.getInstance("DSA");
        dsa.initialize(2048);
        byte[][] dsaCert = { cert(dsa.generateKeyPair(), "d", BigInteger.TEN, "SHA256withDSA").getEncoded() };
        // Each row holds the expected error code, the certificates, the OID and the key size: a
        // null certificate, a DSA certificate, an unknown OID, and size 130 for the first
        // algorithm.
        Object[][] errors = { { 202, new byte[][] { null }, algs[0][0], 128 }, { 199, dsaCert, algs[0][0], 128 },
            { 194, certs, "1.2.3.4", 128 }, { 194, certs, algs[0][0], 130 } };
        for (Object[] e : errors)
        {
            PgpException ex = assertThrows(PgpException.class, () -> envelope(new byte[1], "", (byte[][]) e[1],
                (String) e[2], (Integer) e[3], false, false, null, null));
            assertEquals(e[0], ex.getCode());
        }
    }

    @Test
    void signerInfosEncodeAsSetAndReadBack()
    {
        SignerInfo si = new SignerInfo();
        Asn1Integer version = new Asn1Integer();
        version.value = 1;
        si.add(version);
        si.add(new OctetString(new byte[] { 1, 2, 3 }));
        SignerInfosSequence set = new SignerInfosSequence();
        set.add(si);
        set.add(si);
        DerWriter out = new DerWriter();
        set.encode(out);
        byte[] der = out.toByteArray();
        // The expected bytes are a set header followed by the same encoded SignerInfo twice, so
        // duplicate items are kept.
        assertEquals("3114" + "30080201010403010203".repeat(2), HEX.formatHex(der));

        SignerInfosSequence back = new SignerInfosSequence();
        // read returns the count of bytes consumed, here the whole input, and sets decoded;
        // re-encoding the result must give identical bytes.
        assertEquals(der.length, back.read(der, 0));
        assertTrue(back.decoded);
        assertEquals(2, back.items.size());
        assertTrue(back.items.get(1) instanceof SignerInfo);
        DerWriter again = new DerWriter();
        back.encode(again);
        assertArrayEquals(der, again.toByteArray());

        // Any item that is not a SignerInfo makes encode fail with code 222.
        set.add(new OctetString());
        assertEquals(222, assertThrows(PgpException.class, () -> set.encode(new DerWriter())).getCode());
    }

    @Test
    void contentInfoSequenceEncodesAndDecodes()
    {
        ContentInfoSequence ci = new ContentInfoSequence();
        ci.contentType.id = "1.2.840.113549.1.7.1";
        ci.content.value = new OctetString(new byte[] { 5 });
        DerBuffer out = new DerBuffer();
        ci.encode(out);
        byte[] der = out.toByteArray();
        assertEquals("3010" + "06092a864886f70d010701" + "a003040105", HEX.formatHex(der));

        ContentInfoSequence back = new ContentInfoSequence();
        assertEquals(der.length, back.read(der, 0));
        assertTrue(back.decoded);
        assertEquals("1.2.840.113549.1.7.1", back.contentType.id);
        DerBuffer again = new DerBuffer();
        back.encode(again);
        assertArrayEquals(der, again.toByteArray());

        // Inputs cut to 1 byte, 10 bytes, or one byte short of the full length must leave decoded
        // false without read throwing.
        for (int len : new int[] { 1, 10, der.length - 1 })
        {
            ContentInfoSequence cut = new ContentInfoSequence();
            cut.read(Arrays.copyOf(der, len), 0);
            assertFalse(cut.decoded, "cut at " + len);
        }
    }

    /**
     * An empty subclass, so the test can create RsaKeyBase objects and set their fields.
     */
    static class RsaKey extends RsaKeyBase
    {
    }

    @Test
    void rsaKeyBaseBuildsKeysThatSignAndVerify() throws Exception
    {
        KeyPair kp = rsa();
        RSAPrivateCrtKey k = (RSAPrivateCrtKey) kp.getPrivate();
        RsaKey key = new RsaKey();
        key.modulus = k.getModulus();
        key.publicExponent = k.getPublicExponent();
        key.privateExponent = k.getPrivateExponent();
        key.prime1 = k.getPrimeP();
        key.prime2 = k.getPrimeQ();
        // With the modulus, both exponents and both primes set, generateKeys derives exponent1,
        // exponent2 and the coefficient, which must equal the JDK's CRT values. It also builds
        // publicKey and privateKey, and getKeySize reports the modulus length in bits.
        key.generateKeys(null);
        assertEquals(k.getPrimeExponentP(), key.exponent1);
        assertEquals(k.getPrimeExponentQ(), key.exponent2);
        assertEquals(k.getCrtCoefficient(), key.coefficient);
        assertEquals(1024, key.getKeySize());
        byte[] data = "data".getBytes();
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initSign(key.privateKey);
        s.update(data);
        byte[] sig = s.sign();
        s.initVerify(key.publicKey);
        s.update(data);
        assertTrue(s.verify(sig));

        // Given only the modulus and private exponent, no public key is built. The private key
        // still reproduces the earlier signature, because SHA256withRSA signatures are
        // deterministic.
        RsaKey priv = new RsaKey();
        priv.modulus = k.getModulus();
        priv.privateExponent = k.getPrivateExponent();
        priv.generateKeys(null);
        assertNull(priv.publicKey);
        s.initSign(priv.privateKey);
        s.update(data);
        assertArrayEquals(sig, s.sign());

        // An empty key and a key with only a modulus both fail with code 280.
        RsaKey bad = new RsaKey();
        assertEquals(280, assertThrows(FileException.class, () -> bad.generateKeys(null)).getCode());
        bad.modulus = k.getModulus();
        assertEquals(280, assertThrows(FileException.class, () -> bad.generateKeys(null)).getCode());
    }

    @Test
    void md5HashIsKeyedMd5() throws Exception
    {
        // The key is first 16 bytes of 0x0b, then the string "Jefe" set through setKey; each hash
        // is compared with a fixed digest.
        byte[] key = new byte[16];
        Arrays.fill(key, (byte) 0x0b);
        Md5Hash md5 = new Md5Hash(key);
        assertEquals("9294727a3638bb1c13f48ef8158bfc9d", HEX.formatHex(md5.hash("Hi There".getBytes())));
        md5.setKey("Jefe");
        assertEquals("750c783e6ab0b503eaa86e310a5db738",
            HEX.formatHex(md5.hash("what do ya want for nothing?".getBytes())));
    }

    @Test
    void keyComposerJoinsHostPasswordUser()
    {
        KeyComposer kc = new KeyComposer();
        // compose takes password, user and host, but joins them as host, password and user,
        // separated by NUL characters.
        assertEquals("host\0pw\0user", kc.compose("pw", "user", "host"));
        // Encoding 65001 turns the password into its UTF-8 bytes, one char per byte, so ä becomes
        // two chars.
        kc.encoding = 65001;
        assertEquals("h\0p\u00c3\u00a4\0u", kc.compose("p\u00e4", "u", "h"));
        // Encoding 1252 turns the euro sign into the single byte 0x80.
        kc.encoding = 1252;
        assertEquals("h\0\u0080\0u", kc.compose("\u20ac", "u", "h"));
    }

    @Test
    void keyedBlockKeepsVersionAndData()
    {
        KeyedBlock kb = new KeyedBlock();
        kb.setVersion(7);
        byte[] bytes = kb.toBytes();
        // toBytes writes three big-endian 32-bit words: the type 3 that getType later returns, a
        // 4, and the version 7.
        assertEquals("00000003" + "00000004" + "00000007", HEX.formatHex(bytes));
        KeyedBlock back = new KeyedBlock();
        back.fromBytes(bytes);
        assertEquals(7, back.getVersion());
        assertEquals(3, back.getType());
        assertArrayEquals(kb.getData(), back.getData());
    }
}
