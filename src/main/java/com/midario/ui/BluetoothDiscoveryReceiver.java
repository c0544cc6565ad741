/*
 * Handles Bluetooth discovery broadcasts for the device list activity: each found device whose
 * name contains the activity's filter is reported to it, and the end of discovery is forwarded as
 * a completion callback. It writes to the activity's discoveredDevices list and reads its
 * deviceNameFilter field directly.
 */
package com.midario.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.landicorp.robert.comm.api.DeviceInfo;
import com.landicorp.robert.comm.api.j;

class BluetoothDiscoveryReceiver extends BroadcastReceiver {
    final BTDeviceListActivity activity;

    BluetoothDiscoveryReceiver(final BTDeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice remoteDevice = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            String name = remoteDevice.getName();
            // Devices without a name are matched under the localized unknown-device label, so they
            // pass the filter only if that label contains it.
            name = TextUtils.isEmpty(name) ? activity
                    .getString(StringRes.unknown_device) : name;
                    if (name.contains(activity.deviceNameFilter)) {
                        // Names ending in "LE" still reach onDeviceFound, but they are not added
                        // to discoveredDevices and skip the name call below.
                        if (!name.endsWith("LE")) {
                            activity.discoveredDevices.add(remoteDevice);
                        }
                        DeviceInfo device = new DeviceInfo();
                        device.a(j.BLUETOOTH);
                        device.b(remoteDevice.getAddress());
                        if (!name.endsWith("LE")) {
                            device.a(remoteDevice.getName());
                        }
                        activity.onDeviceFound(device);
                    }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            activity.onDiscoveryComplete();
        }
    }
}
