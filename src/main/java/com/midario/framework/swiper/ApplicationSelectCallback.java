package com.midario.framework.swiper;

import com.midario.framework.AppLog;
import com.midario.framework.swiper.listener.ApplicationSelectListener;

import java.util.ArrayList;

/**
 * apps holds the applications the user was offered, appIndexes the reader's full list; the chosen
 * one is mapped back to its position on the reader.
 */
class ApplicationSelectCallback implements ApplicationSelectListener {

    final BbposM368Swiper owner;

    final ArrayList<String> apps;

    final ArrayList<String> appIndexes;

    ApplicationSelectCallback(BbposM368Swiper swiper, ArrayList<String> apps, ArrayList<String> appIndexes) {
        this.owner = swiper;
        this.apps = apps;
        this.appIndexes = appIndexes;
    }

    @Override
    public void onApplicationSelected(int index) {
        if (owner.controller == null) {
            return;
        }
        int pos = index >= 0 && index < apps.size() ? appIndexes.indexOf(apps.get(index)) : -1;
        if (pos != -1) {
            // remembered so that a repeated selection request picks it without asking
            owner.session.selectedApplication = apps.get(index);
            owner.controller.selectApplication(pos);
        } else {
            AppLog.warn("BbposM368Swiper", "cancel select Application");
            owner.controller.cancelSelectApplication();
        }
    }
}
