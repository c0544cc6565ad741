/*
 * Closes the ModifyCashCard screen on any button of the dialog it is attached to, whichever button
 * was pressed.
 */
package com.midario.ui;

import android.content.DialogInterface;

/**
 * 错误信息对话框监听器
 */
class ModifyCashCardFinishListener implements DialogInterface.OnClickListener {

	final ModifyCashCard activity;
	ModifyCashCardFinishListener(ModifyCashCard activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
