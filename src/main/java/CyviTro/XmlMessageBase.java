package CyviTro;

import java.io.StringReader;
import java.util.Hashtable;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of XML messages: reads a document into a table of element paths and their text, and keeps
 * the first fault that a subclass finds on the way.
 */
class XmlMessageBase
{
	protected XmlConfig config;

	// The path of the element being read, prefixes kept: /soap:Envelope/soap:Body/...
	protected StringBuffer buffer = new StringBuffer();

	// The first fault found by the last parse, or null
	protected Exception fault;

	public XmlMessageBase(XmlConfig config)
	{
		this.config = config;
	}

	public Exception getFault()
	{
		return this.fault;
	}

	/**
	 * Puts the text of each element that holds no elements into the table under its path, such as
	 * /Envelope/Body/Price, when the path is rootPath or lies below it; trimNames drops the
	 * namespace prefixes from the path. Calls recordFault with each such text while buffer holds
	 * the element's path.
	 * @throws XmlException if the JDK's parser rejects the source
	 */
	public void parse(String source, final Hashtable table, final String rootPath, final boolean trimNames)
		throws XmlException
	{
		this.buffer.setLength(0);
		this.fault = null;

		DefaultHandler handler = new DefaultHandler()
		{
			private StringBuilder text = new StringBuilder();
			private boolean leaf;

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes)
			{
				buffer.append('/').append(qName);
				text.setLength(0);
				leaf = true;
			}

			@Override
			public void characters(char[] ch, int start, int length)
			{
				text.append(ch, start, length);
			}

			@Override
			public void endElement(String uri, String localName, String qName)
			{
				if (leaf)
				{
					String path = trimNames ? buffer.toString().replaceAll("/[^/]*:", "/") : buffer.toString();
					if ((path + "/").startsWith(rootPath + "/"))
						table.put(path, text.toString());
					recordFault(text.toString());
				}
				leaf = false;
				buffer.setLength(buffer.lastIndexOf("/"));
			}
		};

		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(new InputSource(new StringReader(source)), handler);
		}
		catch (Exception e)
		{
			throw new XmlException("XmlMessageBase", e.getMessage());
		}
	}

	/**
	 * Called by parse with the text of an element; subclasses look at buffer and set fault here,
	 * keeping the first. The base finds no faults.
	 */
	public void recordFault(String pattern)
	{
	}
}
