/*
 * Holds the two text views of one row, together with the GfFoundTransactionRecords screen that
 * created it.
 */
package com.midario.ui;

import android.widget.TextView;

class RecordViewHolder{
	 TextView labelView;
	 TextView valueView;
	final GfFoundTransactionRecords records;
	RecordViewHolder(GfFoundTransactionRecords activity){
		this.records = activity;
	}
}
