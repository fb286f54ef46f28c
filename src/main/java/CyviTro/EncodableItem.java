package CyviTro;

/**
 * One ASN.1 element: its tag, and its contents as it was read or as it is to be written.
 * Subclasses give their contents by encodeContents and take them apart by decodeContents.
 */
class EncodableItem
{
    public int tag;
    public boolean decoded;
    protected byte[] contents = new byte[0];
    private boolean present = true;

    /**
     * Whether the element is written at all (an optional element left out is not).
     */
    public void setPresent(boolean present)
    {
        this.present = present;
    }

    public void encode(DerWriter out)
    {
        if (!present)
        {
            return;
        }
        DerWriter inner = new DerWriter();
        encodeContents(inner);
        inner.wrap(tag);
        out.append(inner);
    }

    protected void encodeContents(DerWriter out)
    {
        out.write(contents);
    }

    /**
     * Reads the element at offset; decoded is false when the input is cut off or malformed.
     *
     * @return the offset after the element, or offset when it could not be read.
     */
    public int read(byte[] buf, int offset)
    {
        int[] h = readHeader(buf, offset);
        decoded = h != null && h[1] >= 0 && h[1] <= buf.length && decodeContents(buf, h[0], h[1]);
        if (!decoded)
        {
            return offset;
        }
        tag = buf[offset] & 0xff;
        return h[1];
    }

    protected boolean decodeContents(byte[] buf, int start, int end)
    {
        contents = ByteArrayUtil.slice(buf, start, end - start);
        return true;
    }

    /**
     * @return the start and end of the contents of the element at offset (end -1 for an
     * indefinite length), or null when the header is cut off.
     */
    static int[] readHeader(byte[] buf, int offset)
    {
        if (offset + 2 > buf.length)
        {
            return null;
        }
        int len = buf[offset + 1] & 0xff;
        int start = offset + 2;
        if (len == 0x80)
        {
            return new int[] { start, -1 };
        }
        if (len > 0x80)
        {
            int lenLen = len & 0x7f;
            if (lenLen > 4 || start + lenLen > buf.length)
            {
                return null;
            }
            len = 0;
            for (int i = 0; i < lenLen; i++)
            {
                len = (len << 8) | (buf[start++] & 0xff);
            }
        }
        return new int[] { start, start + len };
    }
}
