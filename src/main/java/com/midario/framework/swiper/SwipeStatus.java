package com.midario.framework.swiper;

/**
 * The ordinal is the result code the listeners get: 0 ok, 1 cancel, 2 timeout, 3 error.
 */
public enum SwipeStatus {
    SWIPE_OK,
    SWIPE_CANCEL,
    SWIPE_TIMEOUT,
    SWIPE_ERROR
}
