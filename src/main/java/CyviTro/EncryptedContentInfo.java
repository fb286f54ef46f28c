package CyviTro;

/**
 * A CMS EncryptedContentInfo whose encrypted content is streamed: it encodes the content type
 * and algorithm, then marks where the [0] pieces of encrypted content go.
 */
class EncryptedContentInfo extends Asn1Object
{
    public ObjectId contentType = new ObjectId();
    public AlgorithmIdentifier contentEncryptionAlgorithm = new AlgorithmIdentifier();

    public EncryptedContentInfo()
    {
        this.tag = 0x30;
    }

    @Override
    protected void encodeContents(DerWriter out)
    {
        contentType.encode(out);
        contentEncryptionAlgorithm.encode(out);
        // [0] IMPLICIT OCTET STRING, constructed with an indefinite length around the pieces
        out.write(0xA0);
        out.write(0x80);
        out.split = out.size();
        out.write(new byte[2]);
    }
}
