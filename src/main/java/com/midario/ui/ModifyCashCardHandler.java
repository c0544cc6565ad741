/*
 * Runs delayed lookups for the ModifyCashCard screen on the thread it was created on. A
 * PHONE_ANALYTIC_WHAT message carries an account number and leads to a sub-bank request; a
 * CARD_BIN_REQUEST_WHAT message carries a typed sub-bank name and leads to a bank-area request.
 * Other what values are ignored.
 */
package com.midario.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

class ModifyCashCardHandler extends Handler {

	public static final int PHONE_ANALYTIC_WHAT = 1001;
	public static final int CARD_BIN_REQUEST_WHAT = 1002;
	/**
	 * Held weakly so a queued message does not keep a closed activity alive; once it is collected
	 * get() returns null and the message is dropped.
	 */
	private WeakReference<ModifyCashCard> activityRef;
	
	ModifyCashCardHandler(ModifyCashCard activity) {
		this.activityRef = new WeakReference<ModifyCashCard>(activity);
	}
		
	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;
		switch(what){
			case PHONE_ANALYTIC_WHAT: {
				String accountNumber = (String)msg.obj;
				// Trimming before the empty check means an entry of only spaces counts as empty
				// and sends no request.
				if(accountNumber != null) {
					accountNumber = accountNumber.trim();
				}//end if
				ModifyCashCard activity = this.activityRef.get();
				if(activity != null && !TextUtils.isEmpty(accountNumber)) {
					activity.requestSubBank(activity.selectedBank.getCode(), accountNumber);
				}
				break;
			}
			case CARD_BIN_REQUEST_WHAT: {
				String subBankName = (String)msg.obj;
				if(subBankName != null) {
					subBankName = subBankName.trim();
				}//end if
				ModifyCashCard activity = this.activityRef.get();
				if(activity != null && !TextUtils.isEmpty(subBankName)) {
					// The province id goes out as a string when a province is chosen, otherwise
					// null is passed in its place.
					if( activity.selectedProvince!= null){
						activity.requestBankArea(activity.selectedBank.getCode(),
								subBankName,String.valueOf(activity.selectedProvince.getId()));
					}else{
						activity.requestBankArea(activity.selectedBank.getCode(),
								subBankName,null);
					}
				}
				break;		
			}
		}//end switch
	}
}
