/*
 * Encodes and decodes a DER SEQUENCE (tag 0x30) made of a content-type field followed by a content
 * field. encode writes both fields into a scratch buffer, wraps that buffer with the tag and
 * copies the bytes out. decode reads the fields in the same order. If a field fails to decode, it
 * stops and returns the position reached so far.
 */
package CyviTro;

class ContentInfoSequence extends EncodableSequence
{
    ContentTypeField contentType;
    ContentField content;

    public ContentInfoSequence()
    {
        this.contentType = new ContentTypeField();
        this.content = new ContentField();
        this.tag = 0x30;
    }

    @Override
    public void encode(DerBuffer outStream) throws CoreException
    {
        DerBuffer contentInfo = new DerBuffer();
        contentType.encode(contentInfo);
        content.encode(contentInfo);
        contentInfo.wrap(tag);
        outStream.write(contentInfo.toByteArray());
    }

    @Override
    protected int decode(byte[] newbuf, int offset)
    {
        int position = contentType.read(newbuf, offset);
        if (!contentType.decoded)
        {
            return position;
        }
        position = content.read(newbuf, position);
        if (!content.decoded)
        {
            return position;
        }
        // This is reached only when both fields decoded, and it continues from the offset just
        // past the content field.
        return decodeTrailer(newbuf, position);
    }
}
