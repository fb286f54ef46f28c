package CyviTro;

/**
 * An ASN.1 INTEGER too large for an int (serial numbers, RSA key numbers), kept as its
 * big-endian two's-complement bytes.
 */
class LargeInteger extends OctetString
{
    public LargeInteger(byte[] value)
    {
        super(value);
        this.tag = 0x02;
    }
}
