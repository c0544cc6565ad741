package com.midario.framework.swiper;

/**
 * Same order as SwipeStatus: the ordinal is the listener's result code.
 */
public enum ActionResult {
    OK,
    CANCEL,
    TIMEOUT,
    ERROR
}
