// Stand-in for the ksoap2-android library (org.ksoap2), which no registry here serves. Written from
// the app's callers and the wire format agreed with the stand-in server, with only what they use.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A SOAP 1.1 envelope: writes the request (the SoapObject given to setOutputSoapObject) and reads
 * the reply. The request is always written in the one form the app uses (dotNet, implicit types):
 * plain properties as untyped text elements, a KvmSerializable as an array of xsd:string items.
 */
public class SoapSerializationEnvelope
{
	private static final String	ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String	XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public final int			version;
	public boolean				dotNet;
	public boolean				implicitTypes;
	public String				xsd = "http://www.w3.org/2001/XMLSchema";
	public String				enc = "http://schemas.xmlsoap.org/soap/encoding/";

	private Object				mBodyOut;
	private Object				mResponse;

	public SoapSerializationEnvelope(int version)
	{
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject)
	{
		mBodyOut = soapObject;
	}

	/**
	 * The first child of the reply's response element, as read by parseResponse.
	 */
	public Object getResponse()
	{
		return (mResponse);
	}

	/**
	 * The request document for the output SoapObject.
	 */
	public String writeRequest()
	{
		SoapObject		request = (SoapObject) mBodyOut;
		StringBuilder	xml = new StringBuilder();

		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(escape(xsd))
				.append("\" xmlns:c=\"").append(escape(enc)).append("\" xmlns:v=\"").append(ENV).append("\">");
		xml.append("<v:Body>");
		xml.append("<n0:").append(request.name).append(" xmlns:n0=\"").append(escape(request.namespace)).append("\">");
		for (PropertyInfo property : request.properties)
		{
			writeValue(xml, property.name, property.value);
		}
		xml.append("</n0:").append(request.name).append(">");
		xml.append("</v:Body>");
		xml.append("</v:Envelope>");
		return (xml.toString());
	}

	private void writeValue(StringBuilder xml, String name, Object value)
	{
		if (value == null)
		{
			xml.append("<").append(name).append(" i:nil=\"true\"/>");
		}
		else if (value instanceof KvmSerializable)
		{
			KvmSerializable	array = (KvmSerializable) value;
			int				count = array.getPropertyCount();

			xml.append("<").append(name).append(" c:arrayType=\"d:string[").append(count).append("]\" i:type=\"c:Array\">");
			for (int i = 0; i < count; i++)
			{
				Object	item = array.getProperty(i);

				if (item == null)
				{
					xml.append("<item i:nil=\"true\"/>");
				}
				else
				{
					xml.append("<item i:type=\"d:string\">").append(escape(item.toString())).append("</item>");
				}
			}
			xml.append("</").append(name).append(">");
		}
		else
		{
			xml.append("<").append(name).append(">").append(escape(value.toString())).append("</").append(name).append(">");
		}
	}

	private static String escape(String text)
	{
		return (text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"));
	}

	/**
	 * Reads a reply. A Fault in the Body throws SoapFault; otherwise the first child of the
	 * Body's first element becomes the response (null when there is none).
	 */
	public void parseResponse(InputStream in) throws IOException, XmlPullParserException
	{
		XmlPullParserFactory	factory = XmlPullParserFactory.newInstance();
		XmlPullParser			parser;

		factory.setNamespaceAware(true);
		parser = factory.newPullParser();
		parser.setInput(in, null);

		mResponse = null;
		if (parser.nextTag() != XmlPullParser.START_TAG)
		{
			throw new XmlPullParserException("No SOAP Envelope in the reply");
		}
		while (nextChild(parser))
		{
			if (!"Body".equals(parser.getName()))
			{
				skip(parser);
				continue;
			}
			if (nextChild(parser))
			{
				if ("Fault".equals(parser.getName()))
				{
					readFault(parser);
				}
				if (nextChild(parser))
				{
					mResponse = readValue(parser);
				}
			}
			return;
		}
		throw new XmlPullParserException("No SOAP Body in the reply");
	}

	private void readFault(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		String	code = null;
		String	message = null;

		while (nextChild(parser))
		{
			String	name = parser.getName();
			Object	value = readValue(parser);

			if ("faultcode".equals(name))
			{
				code = value != null ? value.toString() : null;
			}
			else if ("faultstring".equals(name))
			{
				message = value != null ? value.toString() : null;
			}
		}
		throw new SoapFault(code, message);
	}

	/**
	 * Reads the element the parser is on, up to its end tag: xsi:nil="true" gives null, an array
	 * gives a Vector of its children, an element with children a SoapObject, and text a
	 * SoapPrimitive.
	 */
	private Object readValue(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		boolean	array = false;

		for (int i = 0; i < parser.getAttributeCount(); i++)
		{
			String	name = parser.getAttributeName(i);
			String	value = parser.getAttributeValue(i);

			if ("nil".equals(name) && "true".equals(value))
			{
				skip(parser);
				return (null);
			}
			if ("arrayType".equals(name) || ("type".equals(name) && value.endsWith(":Array")))
			{
				array = true;
			}
		}

		if (array)
		{
			Vector<Object>	items = new Vector<>();

			while (nextChild(parser))
			{
				items.add(readValue(parser));
			}
			return (items);
		}

		String			namespace = parser.getNamespace();
		String			name = parser.getName();
		SoapObject		object = null;
		StringBuilder	text = new StringBuilder();
		int				event;

		while ((event = parser.next()) != XmlPullParser.END_TAG)
		{
			if (event == XmlPullParser.START_TAG)
			{
				if (object == null)
				{
					object = new SoapObject(namespace, name);
				}
				String	childName = parser.getName();

				object.addProperty(childName, readValue(parser));
			}
			else if (event == XmlPullParser.TEXT)
			{
				text.append(parser.getText());
			}
			else if (event == XmlPullParser.END_DOCUMENT)
			{
				throw new XmlPullParserException("Unexpected end of the reply");
			}
		}
		return (object != null ? object : new SoapPrimitive(text.toString()));
	}

	/**
	 * Moves to the next child element of the current element and returns true, or to the
	 * current element's end tag and returns false. Text between elements is skipped.
	 */
	private static boolean nextChild(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		int	event;

		while ((event = parser.next()) != XmlPullParser.START_TAG)
		{
			if (event == XmlPullParser.END_TAG)
			{
				return (false);
			}
			if (event == XmlPullParser.END_DOCUMENT)
			{
				throw new XmlPullParserException("Unexpected end of the reply");
			}
		}
		return (true);
	}

	private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException
	{
		while (nextChild(parser))
		{
			skip(parser);
		}
	}
}
