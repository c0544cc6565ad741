/*
 * Maps the user's pick to a position in the reader's full application list and passes it to the
 * reader's a(int), or calls the reader's d() when the pick is -1, out of range or unmatched, or
 * when the reader is gone.
 */
package com.midario.framework.swiper;

import com.midario.framework.AppLog;
import com.midario.framework.swiper.listener.ApplicationSelectListener;

import java.util.ArrayList;

class AppSelectCallback implements ApplicationSelectListener {

    final SwipeCardController owner ;

    /**
     * Raw application names at the same positions as the labels the user saw, so index picks from
     * this list.
     */
    final ArrayList apps ;

    /**
     * The reader's full application list; pos is an index into it.
     */
    final ArrayList appIndexes ;

    AppSelectCallback(SwipeCardController swiper, ArrayList l, ArrayList list){
        this.owner = swiper ;
        apps = l ;
        appIndexes = list ;
    }


    @Override
    public void onApplicationSelected(int index) {
        AppLog.debug(SwipeCardController.TAG, "list size:" + apps.size() + " and user select "
                + index);
        if ((owner.bbposDevice != null)
                && (-1 != index)
                && (index < apps.size())) {
            // indexOfString returns the list size on a miss, and the pos < size test below catches
            // that.
            int pos = SwipeCardController.indexOfString(appIndexes,
                    (String) apps.get(index));

            if ((-1 != pos)
                    && (pos < appIndexes.size())) {
                owner.transState.selectedApplication = (String) apps.get(index);
                owner.bbposDevice.a(pos);
            } else {
                AppLog.warn(SwipeCardController.TAG, "cannot find this select: "
                        + pos + ", so cancel it!");
                owner.bbposDevice.d();
            }
        } else {
            AppLog.warn(SwipeCardController.TAG, "cancel select Application");
            if (owner.bbposDevice != null) {
                owner.bbposDevice.d();
            }
        }
    }


}
