package com.midario.framework.util;

import android.os.AsyncTask;

/** Base of the app's background jobs (swiper load/release, voucher print, thumbnails). */
public abstract class BackgroundTask<P, Pr, R> extends AsyncTask<P, Pr, R> {
}
