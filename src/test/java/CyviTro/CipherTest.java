package CyviTro;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.Test;

class CipherTest {
    static byte[] bytes(int n, int seed) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (seed + 7 * i);
        return b;
    }

    static byte[] jdk(String alg, String tr, int op, byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance(tr);
        if (iv == null) c.init(op, new SecretKeySpec(key, alg));
        else c.init(op, new SecretKeySpec(key, alg), new IvParameterSpec(iv));
        return c.doFinal(data);
    }

    @Test
    void teaMatchesPublishedVector() {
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
        String[][] algs = {{"aes", "AES", "16"}, {"3des", "DESede", "24"}, {"des", "DES", "8"}, {"rc2", "RC2", "16"}, {"rc4", "ARCFOUR", "16"}};
        byte[] data = bytes(77, 3);
        for (String[] a : algs) {
            boolean stream = a[0].equals("rc4");
            BlockCipher cipher = CryptoFactory.create(a[0]);
            CryptoFactory.setMode(cipher, 2);
            byte[] key = bytes(Integer.parseInt(a[2]), 1);
            byte[] iv = stream ? null : bytes(cipher.getBlockSize(), 9);
            CipherTransform t = cipher.init(key, iv);
            byte[] out = new byte[100];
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
        // CAST5 (3) from BouncyCastle, AES-128 (7) from the JDK: full-block CFB, no padding
        Object[][] algs = {{3, "CAST5", new BouncyCastleProvider()}, {7, "AES", null}};
        byte[] key = bytes(16, 5), data = bytes(45, 2);
        for (Object[] a : algs) {
            BlockCipher cipher = CryptoUtil.newBlockCipher((Integer) a[0]);
            CryptoUtil.setOption(cipher, 4);
            CryptoUtil.setFlag(cipher, 1);
            int ivLength = CryptoUtil.keySizeBits(cipher) / 8;
            byte[] iv = bytes(ivLength, 11);
            CipherTransform enc = cipher.createEncryptor(key, iv);
            byte[] out = new byte[45];
            enc.transformInto(data, 0, 16, out, 0);
            System.arraycopy(enc.transform(data, 16, 29), 0, out, 16, 29);
            Cipher c = a[2] == null ? Cipher.getInstance("AES/CFB/NoPadding") : Cipher.getInstance("CAST5/CFB/NoPadding", (BouncyCastleProvider) a[2]);
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, (String) a[1]), new IvParameterSpec(iv));
            assertArrayEquals(c.doFinal(data), out, (String) a[1]);
            CryptoUtil.setKey(cipher, key, 16);
            CryptoUtil.setIv(cipher, iv, ivLength);
            assertArrayEquals(data, cipher.getDecryptor().process(out, 0, 45));
        }
        assertEquals(64, CryptoUtil.getKeySize(CryptoUtil.createBlockCipher(4)));
    }
}
