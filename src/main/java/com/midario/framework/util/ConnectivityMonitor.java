package com.midario.framework.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.android.hpzztong.R;

import java.util.HashMap;
import java.util.Map;

/** Tells the user, on the visible page, when the network connection is lost. */
public class ConnectivityMonitor {
    private static ConnectivityMonitor instance;
    private final Map<Activity, BroadcastReceiver> receivers = new HashMap<>();

    public static synchronized ConnectivityMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectivityMonitor();
        }
        return instance;
    }

    public void register(final Activity activity) {
        if (receivers.containsKey(activity)) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                    Toast.makeText(activity, R.string.core_net_lost, Toast.LENGTH_SHORT).show();
                }
            }
        };
        receivers.put(activity, receiver);
        activity.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregister(Activity activity) {
        BroadcastReceiver receiver = receivers.remove(activity);
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }
}
