/*
 * Encodes version, recipients and encrypted content in SEQUENCE order; the content info marks a
 * split point, so every enclosing wrap gets an indefinite length.
 */
package CyviTro;

/**
 * A CMS EnvelopedData (RFC 5652 6.1): version, the recipients and the encrypted content.
 */
class EnvelopedData extends Asn1Object
{
    public Asn1Integer version = new Asn1Integer();
    public EncodableCollection recipientInfos = new EncodableCollection();
    public EncryptedContentInfo encryptedContentInfo = new EncryptedContentInfo();

    public EnvelopedData()
    {
        this.tag = 0x30;
        // 0x31 makes the recipients a SET.
        recipientInfos.tag = 0x31;
    }

    @Override
    protected void encodeContents(DerWriter out)
    {
        version.encode(out);
        recipientInfos.encode(out);
        encryptedContentInfo.encode(out);
    }
}
