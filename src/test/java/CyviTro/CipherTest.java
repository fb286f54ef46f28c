/*
 * Checks the cipher classes against the JDK's and BouncyCastle's Cipher implementations by running
 * the same key, IV and data through both and comparing the bytes. Helper bytes builds repeatable
 * inputs, and jdk runs the reference transformation in one call. Each test drives a BlockCipher or
 * CbcCipher through its transforms, often splitting the input across update or transformInto
 * calls, so that chaining state must carry between calls. Mode codes follow the table in
 * aesModesEqualJdk (1 ECB, 2 CBC, 3 OFB, 4 CFB, 5 CTS), and padding 1 is none, as its error
 * message shows.
 */
package CyviTro;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.Test;

class CipherTest {
    /**
     * Repeatable filler: byte i is seed + 7*i cut to 8 bits, so bytes(3, 1) is 1, 8, 15, and the
     * same arguments always give the same array.
     */
    static byte[] bytes(int n, int seed) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (seed + 7 * i);
        return b;
    }

    /**
     * A null iv picks the init without parameters, which the ECB and ARCFOUR calls need.
     */
    static byte[] jdk(String alg, String tr, int op, byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance(tr);
        if (iv == null) c.init(op, new SecretKeySpec(key, alg));
        else c.init(op, new SecretKeySpec(key, alg), new IvParameterSpec(iv));
        return c.doFinal(data);
    }

    @Test
    void teaMatchesPublishedVector() {
        // Encrypting an all-zero block under an all-zero key with 32 rounds must give the fixed
        // expected block, and decrypting must bring back the zeros.
        byte[] block = new byte[8];
        int[] k = new int[4];
        TeaCipher.loadKey(new byte[16], k);
        TeaCipher.encrypt(block, k, 32);
        assertArrayEquals(new byte[] {0x41, (byte) 0xea, 0x3a, 0x0a, (byte) 0x94, (byte) 0xba, (byte) 0xa9, 0x40}, block);
        TeaCipher.decrypt(block, k, 32);
        assertArrayEquals(new byte[8], block);
    }

    @Test
    void factoryCbcInChunksEqualsJdk() throws Exception {
        // Each row is the factory name, the JDK algorithm name and the key length in bytes; rc4 is
        // a stream cipher, so it gets no IV, and its JDK side has no mode or padding.
        String[][] algs = {{"aes", "AES", "16"}, {"3des", "DESede", "24"}, {"des", "DES", "8"}, {"rc2", "RC2", "16"}, {"rc4", "ARCFOUR", "16"}};
        byte[] data = bytes(77, 3);
        for (String[] a : algs) {
            boolean stream = a[0].equals("rc4");
            BlockCipher cipher = CryptoFactory.create(a[0]);
            CryptoFactory.setMode(cipher, 2);
            byte[] key = bytes(Integer.parseInt(a[2]), 1);
            byte[] iv = stream ? null : bytes(cipher.getBlockSize(), 9);
            CipherTransform t = cipher.init(key, iv);
            // The 77 data bytes padded to whole blocks fit well within 100.
            byte[] out = new byte[100];
            // The data goes in as 16 + 32 + 29 bytes. Update returns how many bytes it wrote, so n
            // marks where the padded tail from doFinal is copied. The joined output must equal one
            // JDK call over all 77 bytes.
            int n = t.update(data, 0, 16, out, 0);
            n += t.update(data, 16, 32, out, n);
            byte[] last = t.doFinal(data, 48, 29);
            System.arraycopy(last, 0, out, n, last.length);
            byte[] expected = jdk(a[1], stream ? "ARCFOUR" : a[1] + "/CBC/PKCS5Padding", Cipher.ENCRYPT_MODE, key, iv, data);
            assertArrayEquals(expected, Arrays.copyOf(out, n + last.length), a[0]);
        }
    }

    @Test
    void openPgpCfbEqualsProvidersCfb() throws Exception {
        // OpenPGP's default CAST5 (3), from BouncyCastle: full-block CFB, no padding
        byte[] key = bytes(16, 5), data = bytes(45, 2);
        BlockCipher cipher = CryptoUtil.createBlockCipher(3);
        CryptoUtil.setMode(cipher, 4);
        CryptoUtil.setPadding(cipher, 1);
        // The IV is one block long: the block size in bits divided by 8.
        int ivLength = CryptoUtil.blockSizeBits(cipher) / 8;
        byte[] iv = bytes(ivLength, 11);
        CipherTransform enc = cipher.createEncryptor(key, iv);
        byte[] out = new byte[45];
        enc.transformInto(data, 0, 16, out, 0);
        System.arraycopy(enc.transform(data, 16, 29), 0, out, 16, 29);
        Cipher c = Cipher.getInstance("CAST5/CFB/NoPadding", new BouncyCastleProvider());
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "CAST5"), new IvParameterSpec(iv));
        assertArrayEquals(c.doFinal(data), out);
        // Decryption is checked through getDecryptor, after the key and IV are set on the cipher
        // itself, instead of through createDecryptor.
        CryptoUtil.setKey(cipher, key, 16);
        CryptoUtil.setIv(cipher, iv, ivLength);
        assertArrayEquals(data, cipher.getDecryptor().doFinal(out, 0, 45));
    }

    @Test
    void cbcCipherChainsTeaAcrossCalls() throws Exception {
        byte[] key = bytes(16, 1), iv = bytes(8, 2);
        CbcCipher enc = new CbcCipher(key, iv, 2, 64, 32, 0);
        // The two instances differ only in the last argument, and dec must undo what enc produced.
        CbcCipher dec = new CbcCipher(key, iv, 2, 64, 32, 1);
        byte[] chain = iv;
        for (int n : new int[] {1, 8, 13}) {
            byte[] data = bytes(n, n);
            byte[] out = enc.transform(data, 0, n);
            // Output is rounded up to the next whole block: n=1 gives 8, n=8 gives 16 (a full
            // block still gains a pad block), and n=13 gives 16.
            assertEquals(n / 8 * 8 + 8, out.length);
            // the first block by hand: TEA over (data, padded) XOR the previous ciphertext block
            byte[] block = Arrays.copyOf(data, 8);
            // Bytes past n take the pad value 8 - n % 8, for example 7 for n = 1 and 3 for n = 13,
            // before the XOR with chain.
            for (int i = 0; i < 8; i++) block[i] = (byte) ((i < n ? block[i] : 8 - n % 8) ^ chain[i]);
            int[] k = new int[4];
            TeaCipher.loadKey(key, k);
            TeaCipher.encrypt(block, k, 32);
            assertArrayEquals(block, Arrays.copyOf(out, 8));
            // The next call's first block is XORed with this call's last ciphertext block, so enc
            // must keep its chain across calls; dec is reused the same way.
            chain = Arrays.copyOfRange(out, out.length - 8, out.length);
            assertArrayEquals(data, dec.doFinal(out, 0, out.length));
        }
    }

    @Test
    void aesModesEqualJdk() throws Exception {
        Object[][] modes = {{1, 128, "ECB"}, {2, 128, "CBC"}, {4, 128, "CFB"}, {3, 128, "OFB"}, {4, 8, "CFB8"}, {3, 8, "OFB8"}, {5, 128, "CTS"}};
        byte[] key = bytes(16, 4), iv = bytes(16, 8);
        for (Object[] m : modes) {
            // ECB and CBC run here without padding and need whole blocks, so they get 48 bytes;
            // the feedback modes and CTS take 37.
            byte[] data = bytes((Integer) m[0] <= 2 ? 48 : 37, 1);
            BlockCipher cipher = CryptoFactory.create("aes");
            cipher.mode = (Integer) m[0];
            cipher.bitsOfFeedback = (Integer) m[1];
            cipher.padding = 1;
            CipherTransform enc = cipher.createEncryptor(key, iv), dec = cipher.createDecryptor(key, iv);
            byte[] out = new byte[data.length];
            // two calls: the chain carries into the second
            enc.transformInto(data, 0, 16, out, 0);
            System.arraycopy(enc.doFinal(data, 16, data.length - 16), 0, out, 16, data.length - 16);
            // On the JDK side, ECB takes no IV.
            byte[] jdkIv = m[2].equals("ECB") ? null : iv;
            assertArrayEquals(jdk("AES", "AES/" + m[2] + "/NoPadding", Cipher.ENCRYPT_MODE, key, jdkIv, data), out, (String) m[2]);
            byte[] back = new byte[data.length];
            dec.transformInto(out, 0, 16, back, 0);
            System.arraycopy(dec.doFinal(out, 16, data.length - 16), 0, back, 16, data.length - 16);
            assertArrayEquals(data, back, (String) m[2]);
        }
        // CTS: doFinal takes up what update kept back, both ways
        BlockCipher cipher = CryptoFactory.create("aes");
        CryptoUtil.setMode(cipher, 5);
        byte[][] texts = {bytes(53, 1), null};
        texts[1] = jdk("AES", "AES/CTS/NoPadding", Cipher.ENCRYPT_MODE, key, iv, texts[0]);
        CipherTransform[] ts = {cipher.createEncryptor(key, iv), cipher.createDecryptor(key, iv)};
        for (int d = 0; d < 2; d++) {
            // CTS holds back the last blocks, so both update calls must return 0; doFinal over the
            // last 21 bytes then gives all 53 bytes.
            assertEquals(0, ts[d].update(texts[d], 0, 16, null, 0) + ts[d].update(texts[d], 16, 16, null, 0));
            assertArrayEquals(texts[1 - d], ts[d].doFinal(texts[d], 32, 21));
        }
    }

    @Test
    void paddingsAndTheirErrors() throws Exception {
        byte[] key = bytes(16, 4), iv = bytes(16, 8), data = bytes(13, 1);
        BlockCipher cipher = CryptoFactory.create("aes");
        // Expected raw bytes 13 to 15 for paddings 2 to 5: three count bytes; three zeros; zeros
        // then the count; and, for 5, two random bytes (zeroed before the compare) then the count.
        byte[][] tails = {{3, 3, 3}, {0, 0, 0}, {0, 0, 3}, {0, 0, 3}};
        for (int padding = 2; padding <= 5; padding++) {
            CryptoUtil.setPadding(cipher, padding);
            byte[] out = cipher.createEncryptor(key, iv).transform(data, 0, 13);
            byte[] raw = jdk("AES", "AES/CBC/NoPadding", Cipher.DECRYPT_MODE, key, iv, out);
            assertArrayEquals(data, Arrays.copyOf(raw, 13));
            byte[] tail = Arrays.copyOfRange(raw, 13, 16);
            if (padding == 5) tail[0] = tail[1] = 0; // random bytes
            assertArrayEquals(tails[padding - 2], tail, "padding " + padding);
            byte[] back = cipher.createDecryptor(key, iv).doFinal(out, 0, 16);
            // Padding 3 is only zeros and can't be told apart from data, so decryption returns the
            // whole 16-byte block.
            assertArrayEquals(padding == 3 ? raw : data, back);
        }
        // a whole block gains a whole block of padding
        CryptoUtil.setPadding(cipher, 2);
        assertEquals(32, cipher.createEncryptor(key, iv).transform(bytes(16, 0), 0, 16).length);
        CryptoUtil.setPadding(cipher, 1);
        Exception e = assertThrows(Exception.class, () -> cipher.createEncryptor(key, iv).transform(data, 0, 13));
        assertEquals("Length is not a multiple of InputBlockSize and Padding is set to None.", e.getMessage());
        // With CTS, input of exactly one block is refused in both directions.
        CryptoUtil.setMode(cipher, 5);
        for (CipherTransform t : new CipherTransform[] {cipher.createEncryptor(key, iv), cipher.createDecryptor(key, iv)}) {
            e = assertThrows(Exception.class, () -> t.doFinal(bytes(16, 0), 0, 16));
            assertEquals("CTS require the plaintext to be longer than one block.", e.getMessage());
        }
    }
}
