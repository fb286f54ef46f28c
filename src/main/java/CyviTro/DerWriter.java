package CyviTro;

import java.io.ByteArrayOutputStream;

/**
 * Collects DER encodings and wraps them in a tag and length. Where streamed content is to go
 * (split), every wrap around it gets an indefinite length and an end-of-contents trailer instead.
 */
class DerWriter extends ByteArrayOutputStream
{
    /** The offset where streamed content is to be inserted, or -1. */
    int split = -1;

    @Override
    public void write(byte[] data)
    {
        write(data, 0, data.length);
    }

    /**
     * Appends what another writer holds, keeping its split point.
     */
    public void append(DerWriter other)
    {
        if (other.split >= 0)
        {
            split = size() + other.split;
        }
        write(other.toByteArray());
    }

    /**
     * Makes the bytes written so far the contents of one element with the given tag.
     */
    public void wrap(int tag)
    {
        byte[] contents = toByteArray();
        reset();
        write(tag);
        if (split >= 0)
        {
            write(0x80);
            split += 2;
            write(contents);
            write(new byte[2]);
            return;
        }
        int len = contents.length;
        if (len < 128)
        {
            write(len);
        }
        else
        {
            int lenLen = (32 - Integer.numberOfLeadingZeros(len) + 7) / 8;
            write(0x80 | lenLen);
            for (int i = lenLen - 1; i >= 0; i--)
            {
                write(len >>> (8 * i));
            }
        }
        write(contents);
    }
}
