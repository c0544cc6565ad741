package com.midario.framework;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.midario.zztong.hp.config.ZZTConfig;

import java.util.HashMap;
import java.util.Map;

/** Values of the running session (server settings, version check results, location, ...). */
public class SessionParams {
    /** "channel" request parameter. */
    public static String channel = ZZTConfig.serverConfig.channel;
    /** This client's version, sent with the version check. */
    public static String version = "1.0.0";
    /** Base URL of the server (ends with "/hpaySft/"); null means ZZTConfig.serverConfig host and port. */
    public static String serverUrl;

    private static final SessionParams INSTANCE = new SessionParams();
    private final Map<String, Object> values = new HashMap<>();

    public static SessionParams getInstance() {
        return INSTANCE;
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }

    public synchronized Object get(String key, Object dflt) {
        Object value = values.get(key);
        return value != null ? value : dflt;
    }

    /** A null value removes the key. */
    public synchronized void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public synchronized void clear() {
        values.clear();
    }

    public void initServer(Context context, String profileChannel, String url, String channel) {
        serverUrl = url;
        SessionParams.channel = channel != null ? channel : profileChannel;
    }

    public static String getServerUrl() {
        return serverUrl != null ? serverUrl
                : "http://" + ZZTConfig.serverConfig.host + ":" + ZZTConfig.serverConfig.port + "/hpaySft/";
    }

    /** Opens the url in a browser (downloads, portals). */
    public void openUrl(Context context, String url, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
