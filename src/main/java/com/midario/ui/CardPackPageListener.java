/*
 * Forwards page selection events from the card pager to the card pack activity, passing the
 * position unchanged.
 */
package com.midario.ui;

import com.midario.zztong.hp.adapter.OnPageSelectedListener;

class CardPackPageListener implements OnPageSelectedListener {
  final CardPackManagerActivity activity;

  CardPackPageListener(CardPackManagerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPageSelected(final int position) {
    activity.pageChanged(position);
  }
}
