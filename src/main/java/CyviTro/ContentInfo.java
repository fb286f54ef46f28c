package CyviTro;

/**
 * A CMS ContentInfo that encodes for streaming: the structure around its content, with the
 * point where the streamed encrypted content goes.
 */
class ContentInfo extends ContentInfoSequence
{
    /**
     * @return the encoding, with indefinite lengths around the streamed content, and its offset.
     */
    public EncodedContent encode()
    {
        DerBuffer out = new DerBuffer();
        contentType.encode(out);
        content.encode(out);
        out.wrap(tag);
        return new EncodedContent(out.toByteArray(), out.split);
    }
}
