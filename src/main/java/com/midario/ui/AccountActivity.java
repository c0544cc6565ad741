package com.midario.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midario.zztong.hp.account.AccountInfo;

/**
 * 账户页（底部左边的标签页）
 */
public class AccountActivity extends ZZTong {

	private static final int[] rowIds = { ViewIds.ll_basicinfo, ViewIds.ll_About, ViewIds.ll_Quali_fication,
			ViewIds.modify_cardbt, ViewIds.ll_withdraw, ViewIds.ll_guangfa };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(LayoutRes.p_account);
		super.onCreate(savedInstanceState);

		((TextView) findViewById(ViewIds.title)).setText(StringRes.my_account);
		findViewById(ViewIds.left_bar).setVisibility(View.GONE);
		findViewById(ViewIds.right_bar).setVisibility(View.GONE);
		for (int id : rowIds) {
			findViewById(id).setOnClickListener(this);
		}
		setTabPosition(Alignment.LEFT);
	}

	@Override
	protected void onStart() {
		super.onStart();
		((TextView) findViewById(ViewIds.accountnumber_basic)).setText(AccountInfo.getAccount());
		((TextView) findViewById(ViewIds.textview_shopName)).setText(AccountInfo.getShopName());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == ViewIds.ll_basicinfo) {
			startActivity(new Intent(this, BaseInfo.class));
		} else if (id == ViewIds.ll_About) {
			startActivity(new Intent(this, HpAboutActivity.class));
		} else if (id == ViewIds.ll_Quali_fication) {
			startActivity(buildBaseInfoIntent());
		} else if (id == ViewIds.modify_cardbt) {
			startActivity(new Intent(this, ModifyCashCard.class));
		} else if (id == ViewIds.ll_withdraw) {
			startActivity(new Intent(this, WithdrawActivity.class));
		} else if (id == ViewIds.ll_guangfa) {
			startActivity(new Intent(this, GfFoundIndex.class));
		}
	}
}
