/*
 * On any button of the dialog it serves, calls retry() on the QualificationInformation activity,
 * whichever button was pressed.
 */
package com.midario.ui;

import android.content.DialogInterface;

/**
 * 重试按钮监听器
 */
class QualificationInformationRetryListener implements
		DialogInterface.OnClickListener {

	final QualificationInformation activity;
	
	QualificationInformationRetryListener(QualificationInformation activity) {
		this.activity = activity;	
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.retry();
	}
}
