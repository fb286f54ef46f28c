package CyviTro;

/**
 * The OAEP values used when the caller gives none.
 */
class OaepDefaults
{
    /** the empty label */
    public static final byte[] LABEL = new byte[0];
}
