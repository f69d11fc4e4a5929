// Stand-in for the ksoap2-android library (org.ksoap2), which no registry here serves. Written from
// the app's callers and the wire format agreed with the stand-in server, with only what they use.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * An element with named properties kept in order: a request's method element, or a reply element
 * that has child elements (one property per child, named by its local name).
 */
public class SoapObject
{
	final String				namespace;
	final String				name;
	final List<PropertyInfo>	properties = new ArrayList<>();

	public SoapObject(String namespace, String name)
	{
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value)
	{
		PropertyInfo	info = new PropertyInfo();

		info.setName(name);
		info.setValue(value);
		info.setType(value != null ? value.getClass() : null);
		return (addProperty(info));
	}

	public SoapObject addProperty(PropertyInfo info)
	{
		properties.add(info);
		return (this);
	}

	public Object getProperty(int index)
	{
		return (properties.get(index).value);
	}

	/**
	 * The property's toString(), or null when its value is null.
	 */
	public String getPropertyAsString(int index)
	{
		Object	value = getProperty(index);

		return (value != null ? value.toString() : null);
	}

	public int getPropertyCount()
	{
		return (properties.size());
	}

	public void getPropertyInfo(int index, PropertyInfo info)
	{
		PropertyInfo	property = properties.get(index);

		info.name = property.name;
		info.type = property.type;
		info.value = property.value;
	}
}
