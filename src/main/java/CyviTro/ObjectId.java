/*
 * Converts an object identifier between dotted text and DER contents. The first two arcs share one
 * value, 40·a+b, and each arc is written base 128.
 */
package CyviTro;

import java.math.BigInteger;

/**
 * An ASN.1 OBJECT IDENTIFIER, held in dotted form.
 */
class ObjectId extends Asn1Object
{
    public String id;

    public ObjectId()
    {
        this.tag = 0x06;
    }

    @Override
    protected void encodeContents(DerWriter out)
    {
        String[] arcs = id.split("\\.");
        // For "1.2.840", the first value is 1*40+2 = 42. The loop starts at index 1, so arcs[0] is
        // not written again. At least two arcs are needed.
        BigInteger first = new BigInteger(arcs[0]).multiply(BigInteger.valueOf(40)).add(new BigInteger(arcs[1]));
        for (int i = 1; i < arcs.length; i++)
        {
            BigInteger arc = i == 1 ? first : new BigInteger(arcs[i]);
            // base 128, high bit set on all but the last byte
            for (int shift = (arc.bitLength() - 1) / 7 * 7; shift >= 0; shift -= 7)
            {
                out.write(arc.shiftRight(shift).intValue() & 0x7f | (shift > 0 ? 0x80 : 0));
            }
        }
    }

    @Override
    protected boolean decodeContents(byte[] buf, int start, int end)
    {
        StringBuilder sb = new StringBuilder();
        BigInteger arc = BigInteger.ZERO;
        for (int i = start; i < end; i++)
        {
            arc = arc.shiftLeft(7).or(BigInteger.valueOf(buf[i] & 0x7f));
            // A set high bit means more bytes of this arc follow.
            if ((buf[i] & 0x80) != 0)
            {
                continue;
            }
            if (sb.length() == 0)
            {
                // Values under 80 split into value/40 and value%40, so 42 gives 1.2. Larger values
                // keep 2 as the top arc, so 100 gives 2.20.
                int top = Math.min(arc.divide(BigInteger.valueOf(40)).intValue(), 2);
                sb.append(top).append('.').append(arc.subtract(BigInteger.valueOf(40L * top)));
            }
            else
            {
                sb.append('.').append(arc);
            }
            arc = BigInteger.ZERO;
        }
        id = sb.toString();
        return true;
    }
}
