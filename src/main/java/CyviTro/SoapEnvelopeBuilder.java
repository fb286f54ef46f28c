package CyviTro;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * SOAP Envelope Builder: Build Simple Object Access Protocol Messages
 */
public class SoapEnvelopeBuilder
	extends XmlMessageBase
{
	// Storage of SOAP Headers
	private Vector soapHeaderNames;
	private Vector soapHeaderValues;

	// Storage of SOAP Body XML Elements
	private Vector soapBodyNames;
	private Vector soapBodyValues;

	// Storage of Namespaces/xmlns attributes, hashtable so limit 1 per key
	private Hashtable namespaces;

	// The SOAP envelope being created
	private XmlWriter xmlWriter;

	/**
	 * Constructor; XmlConfig
	 * @param config XMLConfig
	 */
	public SoapEnvelopeBuilder(XmlConfig config) throws XmlException
	{
		super(config);

		// Initialize the Vectors for collecting SOAP elements
		this.soapHeaderNames  = new Vector();
		this.soapHeaderValues = new Vector();
		this.soapBodyNames    = new Vector();
		this.soapBodyValues   = new Vector();

		// Create and store reference to the XmlWriter
		this.xmlWriter = new XmlWriter();

		// empty hashtable of namespaces
		namespaces = new Hashtable();
	}

	public void registerDefaultNamespaces()
	{
		// Add Namespace for SOAP
		this.namespaces.put("xmlns:soap", "http://schemas.xmlsoap.org/soap/envelope/");
	}

	/**
	 * Get the String representation of a SOAP Envelope
	 * @return String
	 * @throws XmlException if there were XML validation errors
	 */
	public String toXml() throws XmlException
	{
		this.registerDefaultNamespaces();

		Enumeration nsNames = namespaces.keys();
		String tmpName = "";

		// attach namespaces to the soap:Envelope tags
		while(nsNames.hasMoreElements())
		{
			tmpName = (String)nsNames.nextElement();
			xmlWriter.add("soap:Envelope@" + tmpName, (String)namespaces.get(tmpName));
		}

		// add the soapHeader names/values to the envelope
		for(int i = 0; i < this.soapHeaderNames.size() ; i++)
			xmlWriter.add("soap:Envelope/soap:Header/" + soapHeaderNames.get(i), (String)soapHeaderValues.get(i));

		// add the soapBody names/values to the envelope
		for(int i = 0; i < this.soapBodyNames.size() ; i++)
			xmlWriter.add("soap:Envelope/soap:Body/"   + soapBodyNames.get(i), (String)soapBodyValues.get(i));

		return xmlWriter.toString();
	}

	/**
	 * Allow addition of arbitrary namespaces to the root node
	 *
	 * @param namespace_name String
	 * @param namespace_value String
	 */
	public void addNamespace(String namespace_name, String namespace_value)
	{
		this.namespaces.put(namespace_name, namespace_value);
	}

	/**
	 * Add a header value; unlimited headers can be added
	 * @param headerName String
	 * @param headerValue String
	 */
	public void addHeader(String headerName, String headerValue)
	{
		this.soapHeaderNames.add(headerName);
		this.soapHeaderValues.add(headerValue);
	}

	/**
	 * Add an element to the SOAP body; unlimited additions are permitted;
	 * nested elements must use separators and address the elements using the
	 * following format: "nest1/nest2/nest3/nest4";
	 *
	 * Nesting is unlimited
	 * @param elementName String
	 * @param elementValue String
	 */
	public void addBodyElement(String elementName, String elementValue)
	{
		this.soapBodyNames.add(elementName);
		this.soapBodyValues.add(elementValue);
	}

	public void parseWithRoot(String source_data, Hashtable node_list, String root_node_name, boolean trim_names)
		throws XmlException
	{
		if (StringUtil.isEmpty(root_node_name))
			root_node_name = "/Envelope";

		this.parse(source_data, node_list, root_node_name, trim_names);
	}

	/**
	 * Overridden to allow detection of SOAP Fault messages
	 * @param pattern String
	 */
	@Override
	public void recordFault(String pattern)
	{
		// Do not overwrite the first fault
		if (this.fault != null)
			return;

		try
		{
			if (this.buffer.toString().toLowerCase().contains("/soap:fault/"))
			{
				 this.fault = new SoapFaultException("SOAP Fault: " + pattern);
			}
		}
		catch(Exception e)
		{
			this.fault = e;
		}

		super.recordFault(pattern);
	}
}
