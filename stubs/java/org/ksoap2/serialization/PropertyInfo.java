// Stand-in for the ksoap2-android library (org.ksoap2), which no registry here serves. Written from
// the app's callers and the wire format agreed with the stand-in server, with only what they use.
package org.ksoap2.serialization;

/**
 * Name, value and type of one property of a SoapObject.
 */
public class PropertyInfo
{
	@SuppressWarnings("rawtypes")
	public static final Class	STRING_CLASS = String.class;

	public String				name;
	public Object				type;
	Object						value;

	public void setName(String name)
	{
		this.name = name;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}

	public void setType(Object type)
	{
		this.type = type;
	}
}
