package com.midario.framework;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

/**
 * Sends a request to the server off the UI thread (POST, form-encoded UTF-8, to serverUrl + action) and hands the
 * reply to the activity on the UI thread: onNetResponse(action, {"respData": body}, flag). A transport failure
 * gives no "respData" but "error".
 */
public class RequestSender {
    static final int TIMEOUT_MS = 30000;

    public static void send(final BaseActivity activity, final String action, final Hashtable<String, String> params,
                            final boolean flag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder form = new StringBuilder();
                try {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        if (form.length() > 0) {
                            form.append('&');
                        }
                        form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    }
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                post(activity, action, SessionParams.getServerUrl() + action,
                        "application/x-www-form-urlencoded; charset=UTF-8", form.toString(), flag);
            }
        }, "request-" + action).start();
    }

    /** Runs on a background thread: POSTs body to url and delivers the reply on the UI thread. */
    static void post(final BaseActivity activity, final String action, String url, String contentType, String body,
                     final boolean flag) {
        final Hashtable<String, Object> result = new Hashtable<>();
        try {
            result.put("respData", exchange(url, contentType, body));
        } catch (IOException e) {
            AppLog.warn("RequestSender", action + " failed", e);
            result.put("error", String.valueOf(e.getMessage()));
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    activity.onNetResponse(action, result, flag);
                }
            }
        });
    }

    /** POSTs body to url on the calling thread and returns the reply body; anything but HTTP 200 throws. */
    public static byte[] exchange(String url, String contentType, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", contentType);
            byte[] out = body.getBytes("UTF-8");
            conn.setFixedLengthStreamingMode(out.length);
            OutputStream os = conn.getOutputStream();
            os.write(out);
            os.close();
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            return readAll(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}
