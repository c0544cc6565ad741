/*
 * Starts the VPOS screen for a purchase-advice transaction without waiting for a result, after
 * marking the session's transaction type and passing an action code.
 */
package com.midario.ui;

import android.content.Intent;

import com.midario.framework.SessionParams;

import java.util.Hashtable;

class PurchaseAdviceRunnable implements Runnable {
	final ShowHtmlWebViewClient owner;
	
    PurchaseAdviceRunnable(ShowHtmlWebViewClient owner) {
		this.owner = owner;
	}

	@Override
    public void run() {
	                // Opens VPOS for the purchase advice transaction.
	                Hashtable<String, Object> params = new Hashtable<String, Object>();
	                params.put("action", (byte) 17);
	                // The type is recorded in the shared session params rather than in the intent
	                // extras.
	                SessionParams.getInstance().put("transationType", "PurchaseAdvice");
	                Intent intent = owner.html.buildIntent(owner.html, VPOS.class, params);
	                intent.putExtra("forresult",false);
	                owner.html.startActivity(intent);
	            }
	            
	}
