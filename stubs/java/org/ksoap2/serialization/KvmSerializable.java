// Stand-in for the ksoap2-android library (org.ksoap2), which no registry here serves. Written from
// the app's callers and the wire format agreed with the stand-in server, with only what they use.
package org.ksoap2.serialization;

import java.util.Hashtable;

/**
 * A value sent as a SOAP array: one item per property.
 */
public interface KvmSerializable
{
	Object getProperty(int index);

	int getPropertyCount();

	void setProperty(int index, Object value);

	@SuppressWarnings("rawtypes")
	void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
