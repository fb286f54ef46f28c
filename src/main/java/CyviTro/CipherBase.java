package CyviTro;

/**
 * Base of the library's own block ciphers (TeaCipher).
 */
public abstract class CipherBase
{
}
