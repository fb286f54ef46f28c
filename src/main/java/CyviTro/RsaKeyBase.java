/*
 * Holds RSA key components as BigIntegers and turns them into Java security keys through a
 * KeyFactory in generateKeys. Subclasses fill in the fields, which all start as null.
 */
package CyviTro;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

abstract class RsaKeyBase extends AsymmetricKey {
    protected BigInteger modulus;
    protected BigInteger publicExponent;
    protected BigInteger privateExponent;
    protected BigInteger prime1;
    protected BigInteger prime2;
    protected BigInteger exponent1;
    protected BigInteger exponent2;
    protected BigInteger coefficient;

    protected RsaKeyBase() {
        this.modulus = null;
        this.publicExponent = null;
        this.privateExponent = null;
        this.prime1 = null;
        this.prime2 = null;
        this.exponent1 = null;
        this.exponent2 = null;
        this.coefficient = null;
        this.keyKind = 1;
    }

    /**
     * Needs a modulus and at least one exponent. A public key is built whenever the public
     * exponent is set. The private key uses the CRT form only when the public exponent and both
     * primes are present, and the plain modulus-and-exponent form otherwise.
     */
    protected void generateKeys(String provider) throws FileException {
        if (this.modulus == null) {
            throw new FileException(280, "RSA key data contained no modulus.");
        }
        if (this.publicExponent == null && this.privateExponent == null) {
            throw new FileException(280, "RSA key data contained no public or private values.");
        }
        try {
            KeyFactory factory = createKeyFactory("RSA", provider);
            if (this.publicExponent != null) {
                this.publicKey = factory.generatePublic(new RSAPublicKeySpec(this.modulus, this.publicExponent));
            }
            if (this.privateExponent != null) {
                if (this.publicExponent == null || this.prime1 == null || this.prime2 == null) {
                    this.privateKey = factory.generatePrivate(new RSAPrivateKeySpec(this.modulus, this.privateExponent));
                } else {
                    // Missing CRT values are derived: exponent1 = d mod (p-1), exponent2 = d mod
                    // (q-1), and coefficient = q^-1 mod p. With p=5, q=11 and d=27 these are 3, 7
                    // and 1.
                    if (this.exponent1 == null) {
                        this.exponent1 = this.privateExponent.mod(this.prime1.subtract(BigInteger.ONE));
                    }
                    if (this.exponent2 == null) {
                        this.exponent2 = this.privateExponent.mod(this.prime2.subtract(BigInteger.ONE));
                    }
                    if (this.coefficient == null) {
                        this.coefficient = this.prime2.modInverse(this.prime1);
                    }
                    this.privateKey = factory.generatePrivate(new RSAPrivateCrtKeySpec(this.modulus, this.publicExponent, this.privateExponent, this.prime1, this.prime2, this.exponent1, this.exponent2, this.coefficient));
                }
            }
        } catch (Exception e) {
            // Any failure, including a modInverse that has no inverse, becomes code 280 without
            // the original exception attached.
            throw new FileException(280, "Could not validate RSA key data.");
        }
    }

    @Override
    public int getKeySize() {
        // The size in bits of the modulus, or 0 before a modulus is set.
        return this.modulus != null ? this.modulus.bitLength() : 0;
    }
}
