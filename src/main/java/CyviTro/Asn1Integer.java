package CyviTro;

import java.math.BigInteger;

/**
 * An ASN.1 INTEGER that fits an int (versions, key sizes).
 */
class Asn1Integer extends Asn1Object
{
    public int value;

    public Asn1Integer()
    {
        this.tag = 0x02;
    }

    @Override
    protected void encodeContents(DerWriter out)
    {
        out.write(BigInteger.valueOf(value).toByteArray());
    }
}
