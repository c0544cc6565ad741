/*
 * Collects the card holder's name, ID number and phone, then sends subatmTransfer.do using the
 * card, amount and device data carried in the starting intent. onClick checks the fields and asks
 * for confirmation with RealNameConfirmListener as its handler. onConfirmClicked builds the
 * request. onNetResponse opens TradingResults with the parsed bill and leaves this page.
 */
package com.midario.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.midario.framework.RecordMap;
import com.midario.framework.ResponseParser;
import com.midario.framework.SecureManager;
import com.midario.framework.SessionParams;
import com.midario.framework.swiper.TransType;
import com.midario.framework.util.DateUtil;
import com.midario.framework.util.HexUtil;
import com.midario.zztong.hp.account.AccountInfo;
import com.midario.zztong.hp.config.ZZTConfig;
import com.midario.zztong.hp.device.DeviceInfo2;

import java.util.Date;
import java.util.Hashtable;

/**
 * The paying card's holder is not yet known by name: the holder gives name, ID number and phone,
 * and the super transfer that VPOS prepared is sent together with them.
 */
public class RealNameAuthentication extends ZZTong {

	private EditText nameEdit;
	private EditText idEdit;
	private EditText phoneEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(LayoutRes.real_name_authentication);
		super.onCreate(savedInstanceState);
		((TextView) findViewById(ViewIds.title)).setText(StringRes.pay_real_name_title);
		nameEdit = (EditText) findViewById(ViewIds.householder_name);
		idEdit = (EditText) findViewById(ViewIds.householder_ID_number);
		phoneEdit = (EditText) findViewById(ViewIds.householder_phone_number);
		findViewById(ViewIds.realNameAuthenticationbt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v != null && v.getId() == ViewIds.realNameAuthenticationbt) {
			String id = idEdit.getText().toString().trim();
			// Name and ID share one message: an empty trimmed name or an ID not 15 or 18
			// characters long both give pay_real_name_incomplete. The phone is checked only after
			// both pass.
			if (TextUtils.isEmpty(nameEdit.getText().toString().trim())
					|| !(id.length() == 15 || id.length() == 18)) {
				Toast.makeText(this, StringRes.pay_real_name_incomplete, Toast.LENGTH_SHORT).show();
			} else if (!HexUtil.isValidPhone(phoneEdit.getText().toString().trim())) {
				Toast.makeText(this, StringRes.input_right_phone_tip, Toast.LENGTH_SHORT).show();
			} else {
				// onClick itself sends no request.
				showTip(this, getString(StringRes.tip), getString(StringRes.pay_real_name_confirm), true,
						new RealNameConfirmListener(this), null);
			}
		}
	}

	/**
	 * Sends the super transfer with the holder's real name.
	 */
	void onConfirmClicked() {
		Intent intent = getIntent();
		SecureManager cipher = SecureManager.getInstance();
		// The total comes from the extra named "tatal". It is kept as a string for crypt and
		// parsed again to work out the fee.
		String total = intent.getStringExtra("tatal");
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("terminalId", intent.getStringExtra("terminalId"));
		params.put("transTime", DateUtil.format(new Date(), "yyyyMMddHHmmss"));
		params.put("channelOrderAmt", cipher.crypt(total, 1, null));
		params.put("encryAmt", intent.getStringExtra("encryAmt"));
		params.put("channelOrderCurrency", intent.getStringExtra("channelOrderCurrency"));
		params.put("encryCurrency", intent.getStringExtra("encryCurrency"));
		params.put("cardNum", cipher.crypt(intent.getStringExtra("cardNum"), 1, null));
		params.put("accountNumber1", intent.getStringExtra("accountNumber1"));
		params.put("pan", intent.getStringExtra("pan"));
		// Optional card data: track2Data is added only when present, and ICNumber only together
		// with a non-empty dcdata, which is sent under the key DCData.
		if (!TextUtils.isEmpty(intent.getStringExtra("track2Data"))) {
			params.put("track2Data", intent.getStringExtra("track2Data"));
		}
		if (!TextUtils.isEmpty(intent.getStringExtra("dcdata"))) {
			params.put("DCData", intent.getStringExtra("dcdata"));
			if (!TextUtils.isEmpty(intent.getStringExtra("icnum"))) {
				params.put("ICNumber", intent.getStringExtra("icnum"));
			}
		}
		params.put("acccountNum", cipher.crypt(intent.getStringExtra("mTransferInAccount"), 1, null));
		params.put("accountNumber2", intent.getStringExtra("accountNumber2"));
		// The fee is total minus amount, rounded to a whole number, e.g. total "10050" and amount
		// "10000" give 50. A missing or non-numeric value makes parseDouble throw before the
		// request is sent.
		long fee = Math.round(Double.parseDouble(total) - Double.parseDouble(intent.getStringExtra("amount")));
		params.put("fee", cipher.crypt(String.valueOf(fee), 1, null));
		params.put("cardSerialNumber", cipher.crypt(DeviceInfo2.getCsn(), 1, null));
		params.put("dynamicKeyData", intent.getStringExtra("dynamicKeyData"));
		params.put("accountName", cipher.crypt(intent.getStringExtra("card_in_name"), 1, null));
		params.put("channel", SessionParams.channel);
		putLocation(params, true);
		params.put("account", cipher.crypt(AccountInfo.getAccount(), 1, null));
		// The mac field is the intent's encData as received.
		params.put("mac", intent.getStringExtra("encData"));
		params.put("clientChannel", ZZTConfig.clientChannel);
		// The holder's three fields are trimmed, as in the checks, before they go through crypt
		// with mode 1.
		params.put("userName", cipher.crypt(nameEdit.getText().toString().trim(), 1, null));
		params.put("idNum", cipher.crypt(idEdit.getText().toString().trim(), 1, null));
		params.put("mobileNum", cipher.crypt(phoneEdit.getText().toString().trim(), 1, null));
		requestWithDialog(this, "subatmTransfer.do", params);
	}

	@Override
	public boolean onNetResponse(String action, Hashtable<String, Object> data, boolean flag) {
		if (super.onNetResponse(action, data, flag)) {
			return true;
		}
		// A reply for any other action is still reported as handled, since the method returns
		// true.
		if ("subatmTransfer.do".equals(action)) {
			RecordMap result = ResponseParser.parse((byte[]) data.get("respData"), encryptedResponse);
			Intent intent = new Intent(this, TradingResults.class);
			// The bill is built from the parsed reply as a super transfer result.
			intent.putExtra("bill", HexUtil.toTransResult(result, TransType.SUPER_TRANS));
			intent.putExtra("card_in_name", getIntent().getStringExtra("card_in_name"));
			// The action byte is passed on, with 15 used when the starting intent has none.
			intent.putExtra("action", getIntent().getByteExtra("action", (byte) 15));
			startActivity(intent);
			goBack();
		}
		return true;
	}

	@Override
	protected boolean isTitleEnabled() {
		return false;
	}
}
