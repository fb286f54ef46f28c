package CyviTro;

/**
 * A SOAP Fault found in a response.
 */
class SoapFaultException
	extends XmlException
{
	public SoapFaultException(String message)
	{
		super("SOAP", message);
	}
}
