package CyviTro;

/**
 * The ASN.1 NULL.
 */
class Asn1Null extends Asn1Object
{
    public Asn1Null()
    {
        this.tag = 0x05;
    }
}
