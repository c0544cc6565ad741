/*
 * Background task that loads a card reader of the given type: a progress dialog is shown before
 * work starts, the load runs in doInBackground, and on completion the dialog is closed and either
 * the success runnable is posted to the UI thread or a warning alert is shown.
 */
package com.midario.ui;

import com.midario.framework.swiper.SwiperManager;
import com.midario.framework.swiper.TransType;
import com.midario.framework.util.BackgroundTask;

class SwiperLoadTask extends BackgroundTask {

    final ZZTong activity;
    final TransType swiper;
    final Runnable onSuccess;

    SwiperLoadTask(final ZZTong activity, final TransType swiper,
            final Runnable onSuccess) {
        this.activity = activity;
        this.swiper = swiper;
        this.onSuccess = onSuccess;
    }

    protected Boolean loadSwiper(final Void... params) {
        return SwiperManager.getInstance().load(swiper);
    }

    protected void onSwiperLoaded(final Boolean result) {
        activity.closeProgressDialog();
        if (result) {
            activity.runOnUiThread(onSuccess);
        } else {
            activity.showAlert(activity, StringRes.tip, StringRes.warning_ency_failed);
        }
    }

    @Override
    protected void onPreExecute() {
        // The dialog opened here is closed in onSwiperLoaded on both the success and the failure
        // path.
        activity.showProgressDialog(activity, activity.getString(StringRes.loading));
    }

    @Override
    protected Object doInBackground(final Object[] params) {
        return loadSwiper((Void[]) params);
    }

    @Override
    protected void onPostExecute(final Object result) {
        onSwiperLoaded((Boolean) result);
    }
}
