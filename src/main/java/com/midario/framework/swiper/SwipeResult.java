package com.midario.framework.swiper;

/**
 * What one swipe gave: the status, the card number and the first digit of the service code.
 * needPin is true when a chip card returned no online PIN.
 */
public class SwipeResult {
    public SwipeStatus status;
    public String pan;
    public String cardType;
    public boolean needPin;

    public SwipeResult(SwipeStatus status) {
        this(status, null, false);
    }

    public SwipeResult(SwipeStatus status, String pan) {
        this(status, pan, false);
    }

    public SwipeResult(SwipeStatus status, String pan, boolean needPin) {
        this.status = status;
        this.pan = pan;
        this.needPin = needPin;
    }
}
