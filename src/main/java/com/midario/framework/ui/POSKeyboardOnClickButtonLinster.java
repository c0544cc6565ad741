package com.midario.framework.ui;

/**
 * POS键盘按钮事件监听，多一个取消键
 */
public interface POSKeyboardOnClickButtonLinster extends OnClickButtonLinster {

	void onClickCancel();
}
