/*
 * Withdrawal amount dialog. onCreate sets the title and layout and shows the balance. It wires OK
 * to WithdrawClickListener, which is handed this dialog and its package-private fields, and Cancel
 * to this class's onClick. Checking the amount and calling listener happen in
 * WithdrawClickListener, not here.
 */
package com.midario.zztong.hp.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.midario.ui.LayoutRes;
import com.midario.ui.StringRes;
import com.midario.ui.ViewIds;

/**
 * Asks for the amount to withdraw; the amount (checked against the limits and the balance) goes to
 * the listener as the clicked view's tag.
 */
public class WithdrawDialog extends Dialog implements View.OnClickListener {
    final Context context;
    /**
     * Null until onCreate runs, because the view exists only after setContentView.
     */
    EditText amountEdit;
    final String balance;
    /**
     * The limits are in fen while balance is a yuan string, so a comparison has to convert one
     * side: 100.00 yuan is 10000 fen.
     */
    final double minAmount;
    final double maxAmount;
    final View.OnClickListener listener;

    /**
     * balance in yuan, the limits in fen.
     */
    public WithdrawDialog(Context context, String balance, double minAmount, double maxAmount,
                          View.OnClickListener listener) {
        super(context);
        this.context = context;
        this.balance = balance;
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(StringRes.pay_withdraw);
        setContentView(LayoutRes.withdraw_dialog);
        ((TextView) findViewById(ViewIds.tvWdAmounts)).setText(context.getString(StringRes.pay_withdraw_balance, balance));
        amountEdit = (EditText) findViewById(ViewIds.applyWithdrawAmount);
        findViewById(ViewIds.btnOk).setOnClickListener(new WithdrawClickListener(this));
        findViewById(ViewIds.btCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only Cancel is wired here, so every click this method receives just closes the dialog.
        dismiss();
    }
}
