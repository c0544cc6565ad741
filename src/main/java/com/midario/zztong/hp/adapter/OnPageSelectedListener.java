package com.midario.zztong.hp.adapter;

/**
 * Told which page of a card pager is now shown.
 */
public interface OnPageSelectedListener {
    void onPageSelected(int position);
}
