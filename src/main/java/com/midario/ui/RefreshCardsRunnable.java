/*
 * Runnable that puts a new card list into the card pack adapter and sets the remaining-slots tip
 * to 10 minus the list size, e.g. 4 cards give 6.
 */
package com.midario.ui;

import java.util.List;

class RefreshCardsRunnable implements Runnable {
  final CardPackManagerActivity activity;
  final List cards;

  RefreshCardsRunnable(CardPackManagerActivity activity, List cards) {
    this.activity = activity;
    this.cards = cards;
  }

  @Override
  public void run() {
    activity.cardAdapter.setCards(cards, activity.getResources());
    activity.leftCardTip.setText(String.format(activity.getResources().getString(StringRes.tips_left_card),
        10 - cards.size()));
  }
}
