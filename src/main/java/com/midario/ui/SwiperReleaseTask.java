/*
 * Background task that releases the card reader manager in doInBackground and closes the
 * activity's progress dialog when it finishes or is cancelled. It opens no dialog of its own, so
 * it closes whatever progress dialog the activity has showing.
 */
package com.midario.ui;

import com.midario.framework.swiper.SwiperManager;
import com.midario.framework.util.BackgroundTask;

class SwiperReleaseTask extends BackgroundTask {
    final ZZTong activity;

    SwiperReleaseTask(final ZZTong activity) {
        this.activity = activity;
    }

    protected Void releaseSwiper(final Void... params) {
        SwiperManager.getInstance().release();
        return null;
    }

    protected void onSwiperReleased(final Void result) {
        activity.closeProgressDialog();
    }

    protected void onSwiperReleaseCancelled(final Void result) {
        // Cancellation also closes the dialog, so it does not stay up when the release is
        // abandoned.
        super.onCancelled();
        activity.closeProgressDialog();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(final Object[] params) {
        return releaseSwiper((Void[]) params);
    }

    @Override
    protected void onCancelled(final Object result) {
        onSwiperReleaseCancelled((Void) result);
    }

    @Override
    protected void onPostExecute(final Object result) {
        onSwiperReleased((Void) result);
    }
}
