package com.midario.framework.swiper;

import com.newland.mtype.module.common.emv.EmvControllerListener;

/**
 * The EMV listener NewlandSwiperME11 hands to the reader's EMV module.
 */
interface EmvCallback extends EmvControllerListener {
}
