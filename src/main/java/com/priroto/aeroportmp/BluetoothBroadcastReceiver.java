/*
 * Broadcast receiver whose onReceive ignores every intent; its listener interface declares no
 * methods and is held in a static field.
 */
package com.priroto.aeroportmp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BluetoothBroadcastReceiver extends BroadcastReceiver {

    public interface BluetoothReceiverListener {

    }

    public static BluetoothReceiverListener bluetoothReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
