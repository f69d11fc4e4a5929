// Stand-in for the ksoap2-android library (org.ksoap2), which no registry here serves. Written from
// the app's callers and the wire format agreed with the stand-in server, with only what they use.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Sends a SOAP 1.1 request over HTTP POST and reads the reply into the envelope.
 */
public class HttpTransportSE
{
	private final String	mUrl;

	public HttpTransportSE(String url)
	{
		mUrl = url;
	}

	/**
	 * POSTs the envelope's request with the SOAPAction header and reads the reply into it. A
	 * SOAP fault (sent with HTTP 500) throws SoapFault with the fault string as message; any
	 * other reply but HTTP 200 throws IOException.
	 */
	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException
	{
		byte[]				request = envelope.writeRequest().getBytes(StandardCharsets.UTF_8);
		HttpURLConnection	connection = (HttpURLConnection) new URL(mUrl).openConnection();

		try
		{
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			connection.setFixedLengthStreamingMode(request.length);
			try (OutputStream out = connection.getOutputStream())
			{
				out.write(request);
			}

			int				code = connection.getResponseCode();
			InputStream		in = code < 400 ? connection.getInputStream() : connection.getErrorStream();

			if (in == null)
			{
				throw new IOException("HTTP " + code);
			}
			try
			{
				if (code == HttpURLConnection.HTTP_OK)
				{
					envelope.parseResponse(in);
					return;
				}
				try
				{
					// Only a fault is read from an error reply; parseResponse throws it.
					envelope.parseResponse(in);
				}
				catch (XmlPullParserException e)
				{
					// Not a SOAP document: the HTTP status below is the error.
				}
				throw new IOException("HTTP " + code);
			}
			finally
			{
				in.close();
			}
		}
		finally
		{
			connection.disconnect();
		}
	}
}
