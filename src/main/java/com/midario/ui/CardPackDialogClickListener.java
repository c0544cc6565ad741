/*
 * Dialog button handler for the card pack screen: it closes the card dialog and, only when the
 * activity's actionType is 0, reloads the cards.
 */
package com.midario.ui;

import android.content.DialogInterface;

class CardPackDialogClickListener implements DialogInterface.OnClickListener {
  final CardPackManagerActivity activity;

  CardPackDialogClickListener(CardPackManagerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    activity.dismissCardDialog();
    if (activity.actionType == 0) {
      activity.reloadCards();
    }
  }
}
