/*
 * Wraps one element in the constructed context tag 0xA0; encoding writes the held value, and
 * decoding reads a new Asn1Object over the contents.
 */
package CyviTro;

/**
 * The content of a ContentInfo: [0] EXPLICIT around one element.
 */
class ContentField extends Asn1Object
{
    public EncodableItem value;

    public ContentField()
    {
        this.tag = 0xA0;
    }

    @Override
    protected void encodeContents(DerWriter out)
    {
        value.encode(out);
    }

    @Override
    protected boolean decodeContents(byte[] buf, int start, int end)
    {
        value = new Asn1Object();
        // Decoding succeeds only when read from start returns exactly end and the element reports
        // itself decoded.
        return value.read(buf, start) == end && value.decoded;
    }
}
