package com.midario.framework.swiper;

/**
 * The state of one swipe: the position in the reader's command chain, the swipe's random number
 * and timeout, whether a chip card was read and the application the user chose.
 */
public class SwipeSession {
    public int commandIndex;
    public String randomNumber;
    public int timeout;
    public boolean isIcCard;
    public String selectedApplication;
}
