package CyviTro;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * A public/private key pair of some algorithm, as JCA keys; subclasses build them from the
 * algorithm's numbers.
 */
abstract class AsymmetricKey {
    /** the kind of key: 1 = RSA */
    protected int keyKind;
    protected PublicKey publicKey;
    protected PrivateKey privateKey;

    /**
     * @param provider a JCA provider name, or null for the default.
     */
    protected KeyFactory createKeyFactory(String algorithm, String provider) throws Exception {
        return provider == null ? KeyFactory.getInstance(algorithm) : KeyFactory.getInstance(algorithm, provider);
    }

    /**
     * @return the key's size in bits.
     */
    public abstract int getKeySize();
}
