/*
 * Wraps a list of strings as a ksoap2 KvmSerializable so it can be sent as a single SOAP array
 * parameter; each element becomes one property, and every property is declared as an xsd:string
 * whatever its index.
 */
package com.priroto.aeroportmp.manager;

import java.util.Hashtable;
import java.util.List;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class CustomArray implements KvmSerializable {
	
	//Structure de données specifique présente dans les requetes SOAP
	
	private List<String> mListParams = null;

	public CustomArray(List<String> pListParams)
	{
		// The caller's list is held, not copied, so setProperty writes through to it.
		mListParams = pListParams;
	}

	@Override
	public Object getProperty(int index)
	{
		return mListParams.get(index);
	}

	@Override
	public int getPropertyCount()
	{
		return mListParams.size();
	}

	@Override
	public void setProperty(int index, Object value)
	{
		mListParams.set(index, value.toString());
	}

	@Override
	public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable properties, PropertyInfo info)
	{
		info.type = PropertyInfo.STRING_CLASS;
		info.name = "xsd:string";
	}
}
