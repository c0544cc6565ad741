/*
 * Watches a card-number field and reacts after each edit. If no bank is chosen, or the chosen
 * bank's code is "-1", it shows a tip dialog. Otherwise it hands the text to the card screen's
 * handler as message 1001.
 */
package com.midario.ui;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;

class CardNumberTextWatcher implements TextWatcher{
	final ModifyCashCard card;
	CardNumberTextWatcher(ModifyCashCard cashCard){
		this.card = cashCard;
	}
	public void afterTextChanged(Editable s) {
		if(card.selectedBank==null||"-1".equals(card.selectedBank.getCode())){
			String title = card.getString(StringRes.tip);
            String msg = card.getString(StringRes.select_bank_tip);
            card.showTipDialog(card, title, msg);
		}
		else{
		// debounce: query the card bin one second after the last edit
		card.handler.removeMessages(1001);
		Message message = card.handler.obtainMessage();
		message.what = 1001;
		// The Editable is copied to a String so the delayed message carries the text as it was at
		// this edit, not a live buffer.
		message.obj = s.toString();
		card.handler.sendMessageDelayed(message, 1000L);}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
}
