package CyviTro;

/**
 * A CMS SignerInfo (RFC 5652 5.3): a SEQUENCE whose fields (version, signer, digest algorithm,
 * attributes, signature algorithm, signature) are kept as they are encoded.
 */
class SignerInfo extends EncodableCollection
{
    public SignerInfo()
    {
        this.tag = 0x30;
    }
}
