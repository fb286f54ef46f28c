package CyviTro;

import java.security.AlgorithmParameters;
import javax.crypto.spec.RC2ParameterSpec;

/**
 * RC2-CBC parameters (RFC 3370): the parameter version coding the effective key bits, and the
 * IV. The JDK's RC2 parameters do the coding.
 */
class Rc2Params extends Asn1Object
{
    public OctetString iv = new OctetString();
    private int keyBits;

    public void setKeyBits(int keyBits)
    {
        this.keyBits = keyBits;
    }

    @Override
    public void encode(DerWriter out)
    {
        try
        {
            AlgorithmParameters params = AlgorithmParameters.getInstance("RC2");
            params.init(new RC2ParameterSpec(keyBits, iv.value));
            out.write(params.getEncoded());
        }
        catch (Exception ex)
        {
            throw new CoreException(ex);
        }
    }
}
