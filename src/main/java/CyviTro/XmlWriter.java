package CyviTro;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds an XML document from path/value pairs; toString gives the document.
 */
class XmlWriter
{
	private Document document;

	public XmlWriter() throws XmlException
	{
		try
		{
			this.document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch (ParserConfigurationException e)
		{
			throw new XmlException("XmlWriter", e.getMessage());
		}
	}

	/**
	 * "a/b/c" adds a new element c holding the value, inside the first a and its first b, which are
	 * created when missing; "a/b@x" sets attribute x of the first a/b.
	 * @throws XmlException for a name XML does not allow, or a second root element
	 */
	public void add(String path, String value) throws XmlException
	{
		int at = path.indexOf('@');
		String[] names = TextUtil.split(at < 0 ? path : path.substring(0, at), '/');
		Node parent = document;

		try
		{
			for (int i = 0; i < names.length; i++)
			{
				Node child = (at < 0 && i == names.length - 1) ? null : firstChild(parent, names[i]);
				if (child == null)
					child = parent.appendChild(document.createElement(names[i]));
				parent = child;
			}

			if (at < 0)
				parent.appendChild(document.createTextNode(value));
			else
				((Element) parent).setAttribute(path.substring(at + 1), value);
		}
		catch (DOMException e)
		{
			throw new XmlException("XmlWriter", path + ": " + e.getMessage());
		}
	}

	private static Node firstChild(Node parent, String name)
	{
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
			if (children.item(i) instanceof Element && children.item(i).getNodeName().equals(name))
				return children.item(i);
		return null;
	}

	public String toString()
	{
		StringWriter out = new StringWriter();
		try
		{
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
		}
		catch (TransformerException e)
		{
			throw new CoreException(e);
		}
		return out.toString();
	}
}
