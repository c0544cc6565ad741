package com.midario.framework.swiper.listener;

public interface ApplicationSelectListener {
    /** index into the offered list, or -1 when the user declined */
    void onApplicationSelected(int index);
}
