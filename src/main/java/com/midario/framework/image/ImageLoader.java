/*
 * Fetches a bitmap off the UI thread and hands it to a callback on the main thread. The source can
 * be an http(s) URL, a content: or file: URI, or a plain file path. Both public load styles funnel
 * into fetch through an adapter Result: load reports the raw bitmap and key, while loadImage wraps
 * the bitmap in a BitmapDrawable or reports the error text. Decoded bitmaps are kept in a small
 * LRU cache when a key is given, and a cache hit answers at once on the calling thread.
 */
package com.midario.framework.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.midario.framework.AppLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from http(s) URLs (server receipts, banners) and local file/content URIs (camera photos) off the
 * UI thread, keeps them by key, and calls back on the UI thread.
 */
public class ImageLoader {

    public interface ImageCallback {
        void onImageLoadSuccess(String url, Drawable d);

        void onImageLoadFailure(String msg);
    }

    private static ImageLoader instance;
    private final Context context;
    /**
     * LruCache without sizeOf counts entries, so at most 8 bitmaps stay, whatever their size.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(8);
    /**
     * At most two decodes run at once; further requests queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ImageLoader(Context context) {
        // Keeps the application context, so the singleton holds no reference to the caller's
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The context passed on the first call is the one kept; later contexts are ignored.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    public void load(String url, String key, ImageLoadCallback cb) {
        load(url, key, cb, true);
    }

    /** useCache false: always load again (e.g. a receipt image the server may change). */
    public void load(final String url, final String key, final ImageLoadCallback cb, final boolean useCache) {
        fetch(url, key, useCache, new Result() {
            @Override
            public void done(Bitmap bitmap, String error) {
                cb.imageLoaded(bitmap, key);
            }
        });
    }

    public void loadImage(final String uri, String key, final ImageCallback cb) {
        fetch(uri, key, true, new Result() {
            @Override
            public void done(Bitmap bitmap, String error) {
                if (bitmap != null) {
                    cb.onImageLoadSuccess(uri, new BitmapDrawable(context.getResources(), bitmap));
                } else {
                    cb.onImageLoadFailure(error);
                }
            }
        });
    }

    private interface Result {
        void done(Bitmap bitmap, String error);
    }

    private void fetch(final String url, final String key, final boolean useCache, final Result result) {
        // A null key or useCache false skips the lookup, and a hit calls done synchronously rather
        // than through the handler.
        Bitmap cached = useCache && key != null ? cache.get(key) : null;
        if (cached != null) {
            result.done(cached, null);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                String error = null;
                try {
                    bitmap = decode(url);
                    if (bitmap == null) {
                        error = "cannot decode " + url;
                    } else if (key != null) {
                        // The bitmap is stored even when useCache is false, so a forced reload
                        // refreshes the entry.
                        cache.put(key, bitmap);
                    }
                } catch (IOException | RuntimeException e) {
                    AppLog.warn("ImageLoader", "load " + url + " failed", e);
                    // String.valueOf turns a null exception message into the text "null".
                    error = String.valueOf(e.getMessage());
                }
                final Bitmap loaded = bitmap;
                final String message = error;
                // Results hop back to the main looper, so callbacks may touch views.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        result.done(loaded, message);
                    }
                });
            }
        });
    }

    private Bitmap decode(String url) throws IOException {
        if (url == null) {
            return null;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                conn.disconnect();
            }
        }
        if (url.startsWith("content:") || url.startsWith("file:")) {
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(url))) {
                // openInputStream may give null, which becomes a decode failure.
                return in == null ? null : BitmapFactory.decodeStream(in);
            }
        }
        // Anything else is read as a plain file path.
        return BitmapFactory.decodeFile(url);
    }
}
