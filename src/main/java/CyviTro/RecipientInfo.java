/*
 * Encodes one recipient's KeyTransRecipientInfo as a DER SEQUENCE of its four fields.
 */
package CyviTro;

/**
 * A CMS KeyTransRecipientInfo (RFC 5652 6.2.1): the content key encrypted for one certificate.
 */
class RecipientInfo extends Asn1Object
{
    public Asn1Integer version = new Asn1Integer();
    public IssuerAndSerial issuerAndSerial = new IssuerAndSerial();
    public AlgorithmIdentifier keyEncryptionAlgorithm = new AlgorithmIdentifier();
    public OctetString encryptedKey = new OctetString();

    public RecipientInfo()
    {
        this.tag = 0x30;
    }

    @Override
    protected void encodeContents(DerWriter out)
    {
        // The fields are written in the order the structure defines: version, issuer and serial,
        // key encryption algorithm, encrypted key.
        version.encode(out);
        issuerAndSerial.encode(out);
        keyEncryptionAlgorithm.encode(out);
        encryptedKey.encode(out);
    }
}
