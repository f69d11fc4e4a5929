package com.priroto.aeroportmp.util;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class SoapUtils {

    /**
     * Every child from rootIndex on must be a SoapObject with the key at position 0 and the value
     * at position 1. A null key reuses the previous entry's one; a null value is kept as null. A
     * repeated key keeps its last value.
     */
    public static Map<String, String> createKeyValueMapFromSoap(SoapObject soap, int rootIndex){
        Map<String, String> result = new HashMap<>();
        int propertiesCount = soap.getPropertyCount();
        String key = "";
        String value = "";

        for (int i = rootIndex; i < propertiesCount; i++) {

            if (((SoapObject) soap.getProperty(i)).getProperty(0) != null){
                key = ((SoapObject) soap.getProperty(i)).getPropertyAsString(0);
            }
            value = null;
            if (((SoapObject) soap.getProperty(i)).getProperty(1) != null){
                value = ((SoapObject) soap.getProperty(i)).getPropertyAsString(1);
            }
            result.put(key, value);
        }

        return result;
    }
}
