/*
 * Runnable that removes the card at a fixed index from the card pack, clears the selection and
 * refreshes the remaining-slots tip.
 */
package com.midario.ui;

import com.midario.framework.SessionParams;

class DeleteCardRunnable implements Runnable {
  final CardPackManagerActivity activity;
  final int index;

  DeleteCardRunnable(CardPackManagerActivity activity, int index) {
    this.activity = activity;
    this.index = index;
  }

  @Override
  public void run() {
    activity.cardAdapter.removeCard(index);
    activity.selectedIndex = -1;
    activity.leftCardTip.setText(String.format(activity.getResources().getString(
        StringRes.tips_left_card), 10 - activity.cardAdapter.getCount()));
    SessionParams.showToast(activity,
        activity.getResources().getString(StringRes.notify_delete_card_success));
  }
}
