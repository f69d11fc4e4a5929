// Stand-in for the ksoap2-android library (org.ksoap2), which no registry here serves. Written from
// the app's callers and the wire format agreed with the stand-in server, with only what they use.
package org.ksoap2;

import java.io.IOException;

/**
 * A SOAP fault sent back by the server. getMessage() is the fault string.
 */
public class SoapFault extends IOException
{
	private static final long	serialVersionUID = 1L;

	public final String			faultcode;
	public final String			faultstring;

	public SoapFault(String faultcode, String faultstring)
	{
		super(faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
