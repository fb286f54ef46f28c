/*
 * Holds raw bytes and writes them unchanged as the contents, with tag 0x04 unless a subclass sets
 * another.
 */
package CyviTro;

/**
 * An ASN.1 OCTET STRING.
 */
class OctetString extends Asn1Object
{
    public byte[] value = new byte[0];

    public OctetString()
    {
        this.tag = 0x04;
    }

    public OctetString(byte[] value)
    {
        this();
        this.value = value;
    }

    @Override
    protected void encodeContents(DerWriter out)
    {
        out.write(value);
    }
}
