/*
 * Keeps a redemption row's three text views so that a recycled row is refilled without looking
 * them up again.
 */
package com.midario.ui;

import android.widget.TextView;

class RansomViewHolder{
	 TextView date;
	 TextView money;
	 TextView status;
	final GfFoundTransactionRecords records;
	RansomViewHolder(GfFoundTransactionRecords activity){
		this.records = activity;
	}
}
