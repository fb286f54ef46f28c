/*
 * Writes the three OAEP parameters as a DER SEQUENCE, with each field's own encoding wrapped in a
 * context tag by its position.
 */
package CyviTro;

/**
 * RSAES-OAEP-params (RFC 8017): hash, mask generation and label source, each explicitly tagged.
 */
class OaepParams extends Asn1Object
{
    public AlgorithmIdentifier hashAlgorithm;
    public MaskGenAlgorithm maskGenAlgorithm;
    public AlgorithmIdentifier pSourceAlgorithm;

    public OaepParams()
    {
        this.tag = 0x30;
    }

    @Override
    protected void encodeContents(DerWriter out)
    {
        AlgorithmIdentifier[] fields = { hashAlgorithm, maskGenAlgorithm, pSourceAlgorithm };
        // Field i gets tag 0xA0 + i: hash [0], mask generation [1], label source [2]. All three
        // fields must be set first.
        for (int i = 0; i < fields.length; i++)
        {
            DerWriter field = new DerWriter();
            fields[i].encode(field);
            field.wrap(0xA0 + i);
            out.append(field);
        }
    }
}
