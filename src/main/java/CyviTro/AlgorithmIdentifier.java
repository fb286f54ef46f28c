package CyviTro;

/**
 * An AlgorithmIdentifier: the algorithm's object identifier and its parameters (NULL unless set).
 */
class AlgorithmIdentifier extends Asn1Object
{
    public ObjectId oid = new ObjectId();
    public Asn1Object parameters = new Asn1Null();

    public AlgorithmIdentifier()
    {
        this.tag = 0x30;
    }

    @Override
    protected void encodeContents(DerWriter out)
    {
        oid.encode(out);
        parameters.encode(out);
    }
}
