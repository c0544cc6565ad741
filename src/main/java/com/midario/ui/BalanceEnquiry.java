/*
 * Shows the result of a card balance query from intent extras: the balance, masked card number,
 * bank name with its logo, and the bankType text. Every value comes from getExtras(), so the
 * extras bundle must be present.
 */
package com.midario.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midario.framework.util.HexUtil;
import com.midario.zztong.hp.util.BankLogos;

public class BalanceEnquiry extends ZZTong {
  @Override
  protected boolean isTitleEnabled() {
    return false;
  }

  @Override
  public void onSwiperNotFound() {
    // When no swiper is found, the page hands off to onFunctionTab, passing null as the view.
    onFunctionTab((View) null);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setContentView(LayoutRes.balance_inquiry);
    super.onCreate(savedInstanceState);
    // "balance" is a double in the smallest unit and is divided by 100 before formatMoney, so
    // 12345 is shown from 123.45.
    Bundle b = this.getIntent().getExtras();
    ((TextView) findViewById(ViewIds.title)).setText(StringRes.balanceenquiry_title);
    ((TextView) findViewById(ViewIds.balanceTextView)).setText(HexUtil.formatMoney(b
        .getDouble("balance") / 100));
    ((TextView) findViewById(ViewIds.cardNoTextView)).setText(HexUtil.maskCardNo(b.getString("cardNo")));
    // The same bank name drives both the label and the BankLogos.getLogoRes lookup for the logo.
    String bankName = b.getString("bankName");
    ((TextView) findViewById(ViewIds.bank_name)).setText(bankName);

    ((ImageView) findViewById(ViewIds.bank_logo))
        .setImageResource(BankLogos.getLogoRes(bankName));
    ((TextView) findViewById(ViewIds.single_debit_card_limit))
        .setText(b.getString("bankType"));
  }
}
