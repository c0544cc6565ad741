/*
 * Click handler for withdrawal amount buttons: each button's tag holds the amount, which is logged
 * and passed to requestWithdraw.
 */
package com.midario.ui;

import android.view.View;

import com.midario.framework.AppLog;

class WithdrawAmountClickListener implements View.OnClickListener {
    final WithdrawActivity withdrawActivity;

    WithdrawAmountClickListener(WithdrawActivity activity) {
        withdrawActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // The view's tag must be a Double or null, as any other type makes this cast throw.
        Double money = (Double) v.getTag();
        AppLog.i("WithdrawActivity", "money:-- " + money);
        withdrawActivity.requestWithdraw(money);
    }
}
