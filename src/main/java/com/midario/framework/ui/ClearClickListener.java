package com.midario.framework.ui;

import android.view.View;

/**
 * 清除按钮：清空输入框
 */
class ClearClickListener implements View.OnClickListener {
	final HPEditText editText;

	ClearClickListener(HPEditText editText) {
		this.editText = editText;
	}

	@Override
	public void onClick(View v) {
		editText.setText("");
	}
}
