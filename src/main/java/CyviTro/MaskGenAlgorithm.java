package CyviTro;

/**
 * The OAEP mask generation function: MGF1 with its hash algorithm as parameters (RFC 8017).
 */
class MaskGenAlgorithm extends AlgorithmIdentifier
{
    public AlgorithmIdentifier hash = new AlgorithmIdentifier();

    public MaskGenAlgorithm()
    {
        oid.id = "1.2.840.113549.1.1.8";
        parameters = hash;
    }
}
