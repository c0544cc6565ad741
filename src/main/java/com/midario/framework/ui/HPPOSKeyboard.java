/*
 * The POS amount keyboard inflated from hp_vpos_keyboard, forwarding every tap to one
 * POSKeyboardOnClickButtonLinster. The cancel, delete and OK keys are ImageButtons matched by id
 * and call onClickCancel, onClickDelete and onClickOK. The digit, dot and double-zero keys pass
 * their label text to onClickNumButton. setClickButtonLinster must be called before the first tap,
 * because onClick calls the listener without a null check.
 */
package com.midario.framework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;

import com.midario.ui.LayoutRes;
import com.midario.ui.ViewIds;

/**
 * POS的软件键盘
 */
public class HPPOSKeyboard extends HPKeyBoard implements OnClickListener {

	/**
	 * 点击按钮事件监听
	 */
	private POSKeyboardOnClickButtonLinster clickButtonLinster;
	/**
	 * Every id here is cast to Button and its label is read in onClick. The ImageButton keys stay
	 * out of this list and are wired separately.
	 */
	private static final int[] idButtonNumbers = { ViewIds.hpKbNum0, ViewIds.hpKbNum1,
		ViewIds.hpKbNum2, ViewIds.hpKbNum3, ViewIds.hpKbNum4, ViewIds.hpKbNum5, ViewIds.hpKbNum6,
		ViewIds.hpKbNum7, ViewIds.hpKbNum8, ViewIds.hpKbNum9, ViewIds.hpKbDot, ViewIds.hpKbDouble0 };

	public HPPOSKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(LayoutRes.hp_vpos_keyboard, this);
		
		for (int i = 0; i < idButtonNumbers.length; i++) {
			((Button) findViewById(idButtonNumbers[i])).setOnClickListener(this);
		}
		
		((ImageButton) findViewById(ViewIds.hpKbCancle)).setOnClickListener(this);
		((ImageButton) findViewById(ViewIds.hpKbDelete)).setOnClickListener(this);
		((ImageButton) findViewById(ViewIds.hpKbOk)).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ViewIds.hpKbCancle) {
			clickButtonLinster.onClickCancel();
		} else if (id == ViewIds.hpKbDelete) {
			clickButtonLinster.onClickDelete();
		} else if (id == ViewIds.hpKbOk) {
			clickButtonLinster.onClickOK();
		} else {
			// The label is sent exactly as shown, so the dot and double-zero keys send their own
			// label text rather than a separate code.
			clickButtonLinster.onClickNumButton(((Button) v).getText()
					.toString());
		}
	}

	public void setClickButtonLinster(POSKeyboardOnClickButtonLinster clickButtonLinster) {
		this.clickButtonLinster = clickButtonLinster;
	}
}
