package com.midario.framework.swiper;

import com.midario.framework.AppLog;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;

/**
 * Follows the chip card's EMV run for NewlandSwiperME11: the online request fills the card data
 * (packIcData), then the run is finished. readCard waits on awaitSignal, so every end of the run
 * (finished, error, fallback) signals once.
 */
class TransactionHelper implements EmvCallback {

    final NewlandSwiperME11 owner;

    /** the swipe's factor, the key data of the run */
    private String keyData;

    TransactionHelper(NewlandSwiperME11 owner) {
        this.owner = owner;
    }

    void setKeyData(String keyData) {
        this.keyData = keyData;
    }

    @Override
    public void onRequestOnline(EmvTransController controller, EmvTransInfo info) {
        AppLog.debug("NewlandSwiperME11", "online request, factor " + keyData);
        owner.packIcData(info, info.getAmountAuthorisedNumeric());
        controller.doEmvFinish(true);
    }

    @Override
    public void onEmvFinished(boolean isSuccess, EmvTransInfo info) {
        AppLog.debug("NewlandSwiperME11", "emv finished: " + isSuccess);
        NewlandSwiperME11.signal();
    }

    @Override
    public void onError(EmvTransController controller, Exception e) {
        AppLog.debug("NewlandSwiperME11", "emv error", e);
        NewlandSwiperME11.signal();
    }

    @Override
    public void onFallback(EmvTransInfo info) {
        AppLog.debug("NewlandSwiperME11", "emv fallback");
        NewlandSwiperME11.signal();
    }
}
