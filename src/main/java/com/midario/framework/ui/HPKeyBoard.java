package com.midario.framework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 软件键盘的基类，键盘布局加载到它里面
 */
public class HPKeyBoard extends LinearLayout {

	public HPKeyBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
