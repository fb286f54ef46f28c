package CyviTro;

/**
 * An encoding and the offset in it where streamed content is to be inserted.
 */
class EncodedContent
{
    public final byte[] data;
    public final int splitOffset;

    public EncodedContent(byte[] data, int splitOffset)
    {
        this.data = data;
        this.splitOffset = splitOffset;
    }
}
