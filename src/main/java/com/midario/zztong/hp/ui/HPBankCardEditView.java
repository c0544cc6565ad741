package com.midario.zztong.hp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Card number field that shows the digits in groups of four.
 */
public class HPBankCardEditView extends EditText {
    boolean suppressWatcher;
    String formatted;

    public HPBankCardEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new BankCardViewTextWatcher(this));
    }
}
