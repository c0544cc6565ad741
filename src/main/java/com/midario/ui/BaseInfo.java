/*
 * Shows the account name and a masked phone number from AccountInfo, and opens the phone-change or
 * password-change page on tap. onCreate binds the views and makes this activity their click
 * listener. showAccountInfo runs in onStart, so the values are read again each time the page
 * becomes visible, for example after returning from ModifyPhone.
 */
package com.midario.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midario.zztong.hp.account.AccountInfo;
import com.midario.zztong.hp.account.AccountStatus;

public class BaseInfo extends ZZTong {

  private TextView     accountView;
  private TextView     phoneView;

  private TextView     updatePhoneText;
  private TextView     updatePasswordText;
  private TextView     titleView;
  private ImageView    leftBarView;
  private ImageView    rightBarView;
  private LinearLayout updatePhoneLayout;
  private LinearLayout updatePasswordLayout;

  String               accountName       = null;
  String               phoneNumber       = null;
  String               bankName          = null;
  String               cardNumber        = null;

  @Override
  protected boolean isTitleEnabled() {
    return false;
  }

  // 显示账户名和打码后的手机号
  private void showAccountInfo() {

    if (AccountInfo.getAccount() != null)
      accountView.setText(AccountInfo.getAccount());

    if (AccountInfo.getPhone() != null) {
      String temp = AccountInfo.getPhone();
      // Masks all but the first three and last four characters, so an 11-digit number keeps digits
      // 1-3 and 8-11 around " **** ". The phone needs at least four characters, or substring
      // throws.
      String phone = temp.substring(0, 3) + " **** "
          + temp.substring(temp.length() - 4);
      phoneView.setText(phone);
    }
    // While the status is CHECKING the phone-change row is hidden; nothing here makes it visible
    // again.
    if (AccountInfo.getStatus() == AccountStatus.CHECKING) {
      updatePhoneLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View v) {
    // The base onClick runs first for every view, and then the id decides which page, if any, to
    // open.
    super.onClick(v);
    int id = v.getId();
    if (id == ViewIds.ll_update_phone) {
      startActivity(new Intent(this, ModifyPhone.class));
    }
    else if (id == ViewIds.ll_update_password
        || id == ViewIds.tv_update_password) {
      startActivity(new Intent(this, ModifyLoginPassword.class));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setContentView(LayoutRes.p_baseinfo);
    super.onCreate(savedInstanceState);

    accountView = (TextView) findViewById(ViewIds.tv_account);
    phoneView = (TextView) findViewById(ViewIds.tv_phone);
    updatePhoneText = (TextView) findViewById(ViewIds.tv_update_phone);
    updatePasswordText = (TextView) findViewById(ViewIds.tv_update_password);
    updatePhoneLayout = (LinearLayout) findViewById(ViewIds.ll_update_phone);
    updatePasswordLayout = (LinearLayout) findViewById(ViewIds.ll_update_password);
    titleView = (TextView) findViewById(ViewIds.title);
    leftBarView = (ImageView) findViewById(ViewIds.left_bar);
    rightBarView = (ImageView) findViewById(ViewIds.right_bar);

    // The right bar is hidden, and the left bar uses this activity's onClick, which passes it to
    // the base class first.
    rightBarView.setVisibility(View.GONE);
    leftBarView.setOnClickListener(this);
    titleView.setText(getString(StringRes.Infomanagement_basic));
    updatePhoneLayout.setOnClickListener(this);
    updatePasswordText.setOnClickListener(this);
    updatePasswordLayout.setOnClickListener(this);
    updatePasswordText.setOnClickListener(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onStart() {
    super.onStart();
    showAccountInfo();
  }

}
