/*
 * Validates the withdrawal amount typed into WithdrawDialog and, when it is valid, hides the
 * keyboard, hands the amount to the dialog's listener through the clicked view's tag and dismisses
 * the dialog. Empty text and a lone "." only show toasts; other text is parsed and checked against
 * the limits and the available balance.
 */
package com.midario.zztong.hp.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.midario.ui.StringRes;

class WithdrawClickListener implements View.OnClickListener {

    final WithdrawDialog dialog;

    WithdrawClickListener(WithdrawDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String amountText = dialog.amountEdit.getText().toString();
        if (TextUtils.isEmpty(amountText)) {
            Toast.makeText(dialog.context, "输入提现金额", Toast.LENGTH_LONG).show();
        } else if (".".equals(amountText)) {
            Toast.makeText(dialog.context, "输入有效提现金额", Toast.LENGTH_SHORT).show();
        } else {
            Double available = Double.parseDouble(dialog.balance);
            Double amount = Double.parseDouble(amountText);
            // The limits are kept in hundredths, so the amount is scaled by 100; e.g. 12.5 is
            // checked as 1250, and the tip shows the limits divided by 100.
            if (amount * 100 < dialog.minAmount || amount * 100 > dialog.maxAmount) {
                DialogUtil.showTip(dialog.context, dialog.context
                        .getString(StringRes.tip),
                        dialog.context.getString(StringRes.tip_withdraw_alert, dialog.minAmount / 100d, dialog.maxAmount / 100d), true);
                return;
            }
            if (amount > available) {
                Toast.makeText(dialog.context, "输入金额不能大于可提现余额", Toast.LENGTH_LONG)
                        .show();
            } else {
                InputMethodManager imm = (InputMethodManager) dialog.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏
                // 软键盘
                if (dialog.listener != null) {
                    view.setTag(amount);
                    dialog.listener.onClick(view);
                    dialog.dismiss();
                }
            }
        }
    }

}
