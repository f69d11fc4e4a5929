/*
 * Switches the default Bluetooth adapter on or off and reports whether the device has an adapter
 * and whether it is enabled.
 */
package com.priroto.aeroportmp.util;

import android.bluetooth.BluetoothAdapter;

import com.priroto.aeroportmp.MyApp;

public class BluetoothUtlis {

    public static boolean setBluetooth(boolean enable) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean result = true;
        // The requested state is saved before the adapter is touched, so it is stored even when
        // the enable or disable call returns false.
        MyApp.storeData("pref_bluetooth", enable);
        if(enable) {
            result = bluetoothAdapter.enable();
        }else if(!enable){
            result = bluetoothAdapter.disable();
        }
        return result;
    }

    public static boolean isBluetoothSupported() {
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return false;
        }
        return true;
    }

    /**
     * Returns false both when there is no adapter and when the adapter is off.
     */
    public static boolean isBluetoothEnabled(){
        boolean result = false;
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
             result = bluetoothAdapter.isEnabled();
        }
        return result;
    }
}
