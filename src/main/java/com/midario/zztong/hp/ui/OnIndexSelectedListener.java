package com.midario.zztong.hp.ui;

/**
 * index select listener
 *
 */
public interface OnIndexSelectedListener {

    /**
     * Callback carrying a selected index; the caller sets its range.
     */
    void onIndexSelected(int index);
}
