package CyviTro;

/**
 * A SEQUENCE whose subclass writes its fields into a DerBuffer and reads them by decode, ending
 * with decodeTrailer; decoded stays false on an input cut off before the end.
 */
abstract class EncodableSequence extends Asn1Object
{
    // the end of the contents, or -1 for an indefinite length
    private int end;

    public abstract void encode(DerBuffer outStream);

    @Override
    public void encode(DerWriter out)
    {
        DerBuffer buffer = new DerBuffer();
        encode(buffer);
        out.append(buffer);
    }

    @Override
    public int read(byte[] buf, int offset)
    {
        decoded = false;
        int[] h = readHeader(buf, offset);
        if (h == null)
        {
            return offset;
        }
        end = h[1];
        return decode(buf, h[0]);
    }

    /**
     * Reads the fields from offset.
     *
     * @return the offset after what was read.
     */
    protected abstract int decode(byte[] buf, int offset);

    /**
     * Checks that the fields end where the contents end (or reads the end-of-contents octets of
     * an indefinite length) and sets decoded.
     */
    protected int decodeTrailer(byte[] buf, int position)
    {
        if (end < 0)
        {
            if (position + 2 > buf.length || buf[position] != 0 || buf[position + 1] != 0)
            {
                return position;
            }
            position += 2;
        }
        decoded = end < 0 || position == end;
        return position;
    }
}
