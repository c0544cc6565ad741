/*
 * Keeps a purchase row's four text views so that a recycled row is refilled without looking them
 * up again.
 */
package com.midario.ui;

import android.widget.TextView;

class PurchaseViewHolder{
	 TextView applyDate;
	 TextView date;
	 TextView money;
	 TextView status;
	final GfFoundTransactionRecords records;
	PurchaseViewHolder(GfFoundTransactionRecords activity){
		this.records = activity;
	}
}
