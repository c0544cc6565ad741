/*
 * Listens for headset plug and Bluetooth ACL disconnect broadcasts for as long as the service
 * lives, and updates DeviceInfo2's plugged flag. On plug-in it lets SwiperManager reconnect an
 * audio reader. It then re-announces the outcome as an app-local ordered "swiper_connect_state"
 * broadcast.
 */
package com.midario.framework.swiper;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.midario.framework.AppLog;
import com.midario.zztong.hp.device.DeviceInfo2;

/**
 * Watches the audio jack (ACTION_HEADSET_PLUG) and the Bluetooth link of the reader, keeps
 * DeviceInfo2's plugged state and tells the open screens with the ordered broadcast
 * "swiper_connect_state" (extras swiper_connect_state, swiper_type = the model's ordinal).
 */
public class SwiperDetectService extends Service {

    static final String TAG = "SwiperDetectService";

    private final BroadcastReceiver plugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean connected;
            DeviceType type = SwiperManager.getInstance().getDeviceType();
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // A state of 1 means a jack was plugged in; any other value counts as unplugged.
                connected = intent.getIntExtra("state", 0) == 1;
                DeviceInfo2.setPlugged(connected);
                if (connected) {
                    SwiperManager.getInstance().onPlugged(context);
                    // Read again because onPlugged may just have built the reader, and
                    // getDeviceType is null while none is connected.
                    type = SwiperManager.getInstance().getDeviceType();
                }
            } else if (type != null && type.name().endsWith("_BLUETOOTH")) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Only a disconnect of the manager's own reader address is reported; other devices
                // are ignored.
                if (device == null || !device.getAddress().equals(SwiperManager.getInstance().mac)) {
                    return;
                }
                connected = false;
            } else {
                // Nothing is sent for an ACL disconnect when no Bluetooth reader is connected.
                return;
            }
            AppLog.info(TAG, "reader connected: " + connected + " type: " + type);
            Intent state = new Intent("swiper_connect_state");
            // setPackage limits delivery to this app's receivers.
            state.setPackage(context.getPackageName());
            state.putExtra("swiper_connect_state", connected);
            // A value of -1 tells receivers that no reader model is known.
            state.putExtra("swiper_type", type == null ? -1 : type.ordinal());
            sendOrderedBroadcast(state, null);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(plugReceiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(plugReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so binding returns null.
        return null;
    }
}
