package com.midario.framework;

import com.midario.zztong.hp.config.CupConfig;

/** Sends CUP XML straight to the CUP gateway; the reply reaches onNetResponse like a RequestSender reply. */
public class CupRequest {

    public static void send(final BaseActivity activity, final String action, final String xml, final boolean flag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestSender.post(activity, action, CupConfig.cupUrl, "text/xml; charset=UTF-8", xml, flag);
            }
        }, "cup-" + action).start();
    }
}
