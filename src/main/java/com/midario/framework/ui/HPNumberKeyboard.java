/*
 * A digit keyboard inflated from hp_number_keyboard that forwards every tap to one
 * OnClickButtonLinster. The delete and OK buttons call onClickDelete and onClickOK, and the digit
 * buttons pass their label text to onClickNumButton. setClickButtonLinster must be called before
 * the first tap, because onClick calls the listener without a null check.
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
 * 数字键盘，用在数字键盘密码界面
 */
public class HPNumberKeyboard extends HPKeyBoard implements OnClickListener {

	/**
	 * 点击按钮事件监听
	 */
	private OnClickButtonLinster clickButtonLinster;
	/**
	 * OK must stay last. The constructor takes the final id as btnOK, and every id here must be a
	 * Button because each one is cast.
	 */
	private static final int[] idButtonNumbers = { ViewIds.hpKbNum0, ViewIds.hpKbNum1,
		ViewIds.hpKbNum2, ViewIds.hpKbNum3, ViewIds.hpKbNum4, ViewIds.hpKbNum5, ViewIds.hpKbNum6,
		ViewIds.hpKbNum7, ViewIds.hpKbNum8, ViewIds.hpKbNum9, ViewIds.hpKbOk };
	
	private Button btnOK;

	public HPNumberKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(LayoutRes.hp_number_keyboard, this);
		
		for (int i = 0; i < idButtonNumbers.length; i++) {
			((Button) findViewById(idButtonNumbers[i])).setOnClickListener(this);
		}
		
		// Keeping this reference lets setOKButtonText relabel the key without another lookup.
		btnOK = (Button) findViewById(idButtonNumbers[idButtonNumbers.length - 1]);
		
		((ImageButton) findViewById(ViewIds.hpKbDelete)).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ViewIds.hpKbDelete) {
			clickButtonLinster.onClickDelete();
		} else if (id == ViewIds.hpKbOk) {
			clickButtonLinster.onClickOK();
		} else {
			// Any other view is cast to Button, and its label, for example "7", is passed on as
			// is.
			clickButtonLinster.onClickNumButton(((Button) v).getText()
					.toString());
		}
	}

	public void setClickButtonLinster(OnClickButtonLinster clickButtonLinster) {
		this.clickButtonLinster = clickButtonLinster;
	}

	public void setOKButtonText(String text) {
		btnOK.setText(text);
	}
}
