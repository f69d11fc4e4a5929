// Stand-in for the ksoap2-android library (org.ksoap2), which no registry here serves. Written from
// the app's callers and the wire format agreed with the stand-in server, with only what they use.
package org.ksoap2.serialization;

/**
 * A text-only element of a reply. toString() is its text ("" when empty).
 */
public class SoapPrimitive
{
	private final String	mValue;

	public SoapPrimitive(String value)
	{
		mValue = value;
	}

	@Override
	public String toString()
	{
		return (mValue);
	}
}
