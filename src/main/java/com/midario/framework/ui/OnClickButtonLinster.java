package com.midario.framework.ui;

/**
 * 数字键盘按钮事件监听
 */
public interface OnClickButtonLinster {

	void onClickNumButton(String text);

	void onClickDelete();

	void onClickOK();
}
