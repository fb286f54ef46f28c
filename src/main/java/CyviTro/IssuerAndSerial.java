package CyviTro;

/**
 * IssuerAndSerialNumber: the certificate's issuer name and serial number, as the certificate
 * encodes them.
 */
class IssuerAndSerial extends Asn1Object
{
    public EncodableItem issuer;
    public EncodableItem serialNumber;

    public IssuerAndSerial()
    {
        this.tag = 0x30;
    }

    @Override
    protected void encodeContents(DerWriter out)
    {
        issuer.encode(out);
        serialNumber.encode(out);
    }
}
