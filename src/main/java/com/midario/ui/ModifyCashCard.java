/*
 * Runs a form for changing the bound bank card. The user picks a bank and then, as that bank's
 * flags require, a province, city and branch, enters the card number and an SMS code, and submits.
 * Bank, province, city and branch lists arrive through the list callbacks. When the screen was
 * opened with a bankCode or provinceId extra, the matching item is preselected and the extra is
 * cleared so later list loads do not apply it again. onClick validates in a fixed order before
 * submitChange builds the encrypted request, and onNetResponse shows a success tip or the server's
 * error. The selection fields are shared by the listeners, the validators and the request builder.
 */
package com.midario.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.midario.framework.AppLog;
import com.midario.framework.ResponseParser;
import com.midario.framework.SecureManager;
import com.midario.framework.SessionParams;
import com.midario.framework.util.HexUtil;
import com.midario.zztong.hp.account.AccountInfo;
import com.midario.zztong.hp.adapter.BankAdapter;
import com.midario.zztong.hp.adapter.ProvinceAdapter;
import com.midario.zztong.hp.model.BankArea;
import com.midario.zztong.hp.model.BankItem;
import com.midario.zztong.hp.model.BankProvince;
import com.midario.zztong.hp.ui.HPBankAreaEditView;
import com.midario.zztong.hp.ui.HPSubBankEditView;
import com.midario.zztong.hp.ui.OnBankAreaSelectedListener;
import com.midario.zztong.hp.ui.OnBankSelectListener;
import com.midario.zztong.hp.ui.VerificationCodeButton;

import com.midario.framework.RecordMap;

import java.util.Hashtable;
import java.util.List;

public class ModifyCashCard extends ZZTong implements OnBankAreaSelectedListener,
		OnBankSelectListener {

	private static final String TAG = ModifyCashCard.class.getSimpleName();

	ModifyCashCardHandler handler;

	private TextView payeeView;

	private Spinner bankSpinner;
	private HPSubBankEditView subBankEdit;
	private Button saveButton;
	private EditText cardNumEdit;
	private BankAdapter bankAdapter;
	private EditText smsCodeEdit;
	private VerificationCodeButton verifyCodeButton;
	private TextView phoneView;

	private Spinner provinceSpinner;
	private HPBankAreaEditView cityEdit;
	private ProvinceAdapter provinceAdapter;
	/**
	 * Null until a bank is chosen. onClick refuses to submit while it is null or has code -1, so
	 * submitChange reads it without a check.
	 */
	public BankItem selectedBank = null;
	/**
	 * Set by a branch pick or from the intent extras; clearFields replaces it with an empty item
	 * rather than null.
	 */
	private BankItem subBank = null;
	BankProvince selectedProvince = null;
	BankArea selectedArea = null;
	View provinceView, areaView, subBankView, provinceLayout, areaLayout, subBankLayout;

	private String pendingCode = null;

	/**
	 * Both watchers are detached while code writes the branch or city text and reattached
	 * afterwards, so programmatic text never reaches them.
	 */
	private TextWatcher subBankWatcher = new CardNumberTextWatcher(this);
	private TextWatcher cityWatcher = new ModifyCashCardTextWatcher(this);

	
	private AdapterView.OnItemSelectedListener provinceListener = new ModifyCashCardProvinceListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(LayoutRes.modify_cashcard);
		// The layout is set before super.onCreate, so the views below can be found as soon as it
		// returns.
		super.onCreate(savedInstanceState);

		TextView title = (TextView) findViewById(ViewIds.title);
		title.setText(getString(StringRes.ModifyCard_2));
		payeeView = (TextView) findViewById(ViewIds.Payee);
		cardNumEdit = (EditText) findViewById(ViewIds.cardNO);
		Intent i = getIntent();
		AppLog.d("pmlog", "ModifyCashCashCard:" + i.getStringExtra("name"));
		// Payee name and card number come pre-filled from the intent that opened the screen; the
		// payee is later sent from this view.
		payeeView.setText(i.getStringExtra("name"));
		cardNumEdit.setText(i.getStringExtra("cardNum"));
		bankSpinner = (Spinner) findViewById(ViewIds.spinner1);
		provinceSpinner = (Spinner) findViewById(ViewIds.opening_provinces_spinner);
		cityEdit = (HPBankAreaEditView) findViewById(ViewIds.opening_city_edit);
		subBankEdit = (HPSubBankEditView) findViewById(ViewIds.sub_bank);
		provinceLayout = findViewById(ViewIds.opening_provinces);
		areaLayout = findViewById(ViewIds.opening_city_view);
		subBankLayout = findViewById(ViewIds.opening_sub_bank);
		provinceView = findViewById(ViewIds.opening_provinces_line);
		areaView = findViewById(ViewIds.opening_city_line);
		subBankView = findViewById(ViewIds.subBank_line);
		saveButton = (Button) findViewById(ViewIds.saveChangebt);
		saveButton.setOnClickListener(this);
		bankAdapter = new BankAdapter(this);
		bankSpinner.setAdapter(bankAdapter);
		bankSpinner
				.setOnItemSelectedListener(new ModifyCashCardBankSelectListener(this));
		provinceAdapter = new ProvinceAdapter(this);
		provinceSpinner.setAdapter(provinceAdapter);
		provinceSpinner.setOnItemSelectedListener(provinceListener);
		cityEdit.addTextChangedListener(cityWatcher);
		// Both edit views report picks back to this activity, which stores them in selectedArea
		// and subBank.
		cityEdit.setLisenter(this);
		subBankEdit.setLisenter(this);
		subBankEdit.addTextChangedListener(subBankWatcher);

		handler = new ModifyCashCardHandler(this);

		phoneView = (TextView) findViewById(ViewIds.tv_phone);
		phoneView.setText(HexUtil.formatPhone(AccountInfo.getPhone()));
		smsCodeEdit = (EditText) findViewById(ViewIds.editText_SMS_verifyCode);
		verifyCodeButton = (VerificationCodeButton) findViewById(ViewIds.button_send_verifycode);
		verifyCodeButton.setOnClickListener(this);

		// 实现刷卡自动输入卡号，银行名称，省份，城市，支行功能
		findViewById(ViewIds.swipeCard).setOnClickListener(
				new ModifyCashCardSwipeClickListener(this));

	}

	@Override
	protected boolean isTitleEnabled() {

		return false;
	}

	private void sendVerifyCode() {

		// The phone comes from AccountInfo, not from a field on this form; an invalid phone stops
		// here with a tip.
		if (!HexUtil.isValidPhone(AccountInfo.getPhone())) {

			Toast.makeText(this, StringRes.input_right_phone_tip, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// The countdown starts only when sendPhoneCode returns true. If the send reply later
		// fails, onNetResponse ends the countdown.
		if (sendPhoneCode("changeBindCard", AccountInfo.getPhone())) {

			verifyCodeButton.startCountDown(-1);
		}
	}

	private boolean submitChange() {

		Hashtable<String, String> params = new Hashtable<String, String>();
		String phone = AccountInfo.getPhone();
		// Without a stored phone, no request is sent and false is returned.
		if (TextUtils.isEmpty(phone)) {
			AppLog.d(TAG, "phone null");
			return false;
		}

		// fetch update parameters.
		String sSubBankCode = null;
		String sProvinceId = null;
		String sAreaId = null;

		// Each optional id stays null when nothing was picked, and TextUtils.isEmpty treats that
		// like an empty string below.
		if (null != subBank) {
			sSubBankCode = subBank.getCode();
		}
		if (null != selectedProvince) {

			sProvinceId = String.valueOf(selectedProvince.getId());
		}
		if (null != selectedArea) {
			sAreaId = String.valueOf(selectedArea.getId());
		}

		String sCardNo = cardNumEdit.getText().toString();

		// Spaces are stripped, so a grouped number typed as 1234 5678 is sent as 12345678.
		sCardNo = sCardNo.replace(" ", "");

		String sBankCode = selectedBank.getCode();
		String channel = SessionParams.channel;

		// encrypt private information
		params.put("phone", SecureManager.getInstance().crypt(phone, 1,
				null));
		// Phone, payee name, card number and account are encrypted with mode 1; bank code, ids,
		// channel and the SMS code are sent as plain text.
		params.put("name", SecureManager.getInstance().crypt(
				payeeView.getText().toString(), 1, null));
		params.put("cardNum", SecureManager.getInstance().crypt(sCardNo, 1,
				null));
		params.put("account", SecureManager.getInstance().crypt(AccountInfo.getAccount(), 1,
				null));

		params.put("bankCode", sBankCode);
		// Each optional field is added only when the bank's flag is "1" and a value exists. A bank
		// with province flag "1" and province id 11 adds provinceId 11; flag "0" omits it even if
		// a province was chosen.
		if (selectedBank.getSubBankFlag().equals("1")
				&& !TextUtils.isEmpty(sSubBankCode)) {

			params.put("subBankCode", sSubBankCode);
		}

		if (selectedBank.getProvinceFlag().equals("1")
				&& !TextUtils.isEmpty(sProvinceId)) {

			params.put("provinceId", sProvinceId);
		}

		if (selectedBank.getAreaFlag().equals("1")
				&& !TextUtils.isEmpty(sAreaId)) {

			params.put("areaId", sAreaId);
		}
		params.put("channel", channel);

		params.put("verifyCode", smsCodeEdit.getText().toString());
		params.put("action", "changeBindCard");
		params.put("newBankFlag", defaultPage);
		
		
		// Sent with a progress dialog; the reply comes back through onNetResponse under the same
		// request name.
		requestWithDialog(this, "zztModifyCardNum.do", params);

		return true;
	}

	@Override
	public boolean onNetResponse(String requestName, Hashtable<String, Object> respMap,
			boolean isCache) {

		// Always true, so every reply, handled or not, is reported as consumed.
		boolean hasContinue = true;
		// A true result from the base class means the request failed. The result is cancelled, the
		// dialog closed and, for the SMS request, the countdown ended.
		if (super.onNetResponse(requestName, respMap, isCache)) {

			// Abnormal occur.
			setResult(RESULT_CANCELED);
			closeProgressDialog();
			if (requestName.equals("zztSendPhoneCode.do")) {

				// 发送验证码出现异常
				verifyCodeButton.finishCountdown();
			}

			return true;
		} else if (requestName.equals("zztModifyCardNum.do")) {

			// submit modify card success
			RecordMap respInfo = ResponseParser.parse((byte[]) respMap
					.get("respData"), encryptedResponse);

			Object responseCode = respInfo.get("responseCode");
			String errMessage = (String) respInfo.get("errMessage");

			// Success requires responseCode to be a Double equal to 0.0. A missing code or any
			// other type or value shows errMessage instead.
			if (responseCode instanceof Double
					&& Double.compare((Double) responseCode, 0.0) == 0) {

				// On success the tip gets finishListener; a failure shows the server message with
				// no listener.
				showTip(this, getString(StringRes.tip),
						getString(StringRes.update_ModifyCashCard_Success), false,
						finishListener);
			} else {
				showTip(this, getString(StringRes.tip), errMessage, true, null);
			}
		}

		return hasContinue;
	}

	@Override
	public void onBankList(List<BankItem> bankItemList, String requestName) {

		if ("zztBankList.do".equals(requestName)) {
			
			// 刷卡带过来的数据
	        String bankCode = "";
            // Card-swipe data arrives in the bankCode extra. After an earlier match it holds an
            // empty string, so no preselection happens again.
            Intent intentBank = getIntent();
            bankCode = intentBank.getStringExtra("bankCode");  
			AppLog.d("pmlog", "ModifyCashCard:" + bankCode);
			
			bankAdapter.setData(bankItemList);
			bankSpinner.setAdapter(bankAdapter);
			if(!TextUtils.isEmpty(bankCode)){
				//找出对应的银行名称在集合中的index
				int selectBankIndex = bankItemList.size();
			  // selectBankIndex starts at the list size as a no-match marker. With three banks and
			  // no matching code it stays 3, so the fields are cleared and index 0 is selected. A
			  // match at index 1 fills the form from the intent instead.
			  for (int i = 0; i < bankItemList.size(); i++) {
				 BankItem temp = bankItemList.get(i);
					if(temp.getCode().equals(bankCode)){						
						selectBankIndex = i;
						break ;
					}
				}
				//判断列表中是否有对应的银行
				if(selectBankIndex == bankItemList.size()){
					// 匹配不到银行，将内容清空
					clearFields();
					selectBankIndex = 0;
				}else{
					fillFromIntent();
				}
				// selectedBank is assigned here as well as selecting the spinner row, so it holds
				// the matched bank at once.
				selectedBank = bankItemList.get(selectBankIndex);
				bankSpinner.setSelection(selectBankIndex);
				//将跳转携带过来的内容置空
				getIntent().putExtra("bankCode", "");
			}else{
				bankSpinner.setSelection(bankAdapter.getCount());				
			}
		} else if ("zztSubBankList.do".equals(requestName)) {

			// Branch replies only refresh the list held by the branch edit view.
			subBankEdit.setSubBankList(bankItemList);
		}
	}

	@Override
	public void onAreaList(List<BankArea> areaList, String requestName) {

		if ("zztBankAreaList.do".equals(requestName)) {

			cityEdit.setAreaList(areaList);
		}
	}

	@Override
	public void onProvinceList(List<BankProvince> provinceList,
			String requestName) {

		if ("zztBankProvinceList.do".equals(requestName)) {

			// Province replies also run the GPS check with true.
			checkGpsEnabled(true);

			// 刷卡带过来的数据
			String bankProvinceName = "";
            Intent intent = getIntent();
            // The provinceId extra is compared with each province's numeric id written as a
            // string, so an extra of "11" matches id 11.
            bankProvinceName = intent.getStringExtra("provinceId");  
			AppLog.d("pmlog", "ModifyCashCard----bankProvinceName:" + bankProvinceName);
			
			provinceAdapter.setData(provinceList);
			provinceSpinner.setAdapter(provinceAdapter);
			// 刷卡结果不为空时
			if(!TextUtils.isEmpty(bankProvinceName)){
				//找出对应的省份在集合中的index
				int selectProvinceIndex = provinceList.size();
				for (int i = 0; i < provinceList.size(); i++) {
					BankProvince  temp = provinceList.get(i);
					if(String.valueOf(temp.getId()).equals(bankProvinceName)){
						selectProvinceIndex = i;
						break;
					}
				}
				//列表中没有对应的省份时选中第一项
				if(selectProvinceIndex == provinceList.size()){
					// Unlike the bank case, no match selects the first province without clearing
					// any fields.
					selectProvinceIndex = 0;
				}
				selectedProvince = provinceList.get(selectProvinceIndex);
				provinceSpinner.setSelection(selectProvinceIndex);
				// Cleared so a later province reply takes the else branch.
				getIntent().putExtra("provinceId", "");				
			}else{
				provinceSpinner.setSelection(provinceAdapter.getCount());
			}			
		}
	}

	@Override
	public void onSubBankSelected(BankItem bankItem) {
		// Detaching the watcher around setText keeps this programmatic change from reaching it. A
		// null pick clears both the stored branch and the text.
		subBankEdit.removeTextChangedListener(subBankWatcher);
		if (null != bankItem) {
			this.subBank = bankItem;
			subBankEdit.setText(bankItem.getName());

		} else {
			this.subBank = null;
			subBankEdit.setText("");
		}
		subBankEdit.addTextChangedListener(subBankWatcher);
	}

	@Override
	public void onBankAreaSelected(BankArea areaItem) {
		// The same pattern applies to the city: the watcher is off while the name is written, and
		// a null pick clears both the stored area and the text.
		cityEdit.removeTextChangedListener(cityWatcher);
		if (areaItem != null) {
			selectedArea = areaItem;
			cityEdit.setText(areaItem.getName());

		} else {
			selectedArea = null;
			cityEdit.setText("");
		}
		cityEdit.addTextChangedListener(cityWatcher);
	}

	private void clearFields() {

		// Used when the swiped bank code matches no bank. Province, area and branch are reset to
		// new empty objects rather than null, so onClick's null tests on them pass and its other
		// conditions decide.
		cardNumEdit.setText("");

		subBank = new BankItem();
		subBankEdit.setText("");

		selectedProvince = new BankProvince();
		selectedArea = new BankArea();
		cityEdit.setText("");
	}

	/**
	 * 对传过来的账户信息进行填写
	 */
	private void fillFromIntent() {
		
		// Branch and area objects are built only when both code or id and name are present, and
		// row visibility follows the same pairs. An areaId that is not an integer makes parseInt
		// throw.
		Intent i = getIntent();

		String subBankCode = i.getStringExtra("subBankCode");
		String subBankName = i.getStringExtra("subBankName");
		String bankProvinceId = i.getStringExtra("provinceId");
		String bankProvinceName = i.getStringExtra("provinceName");
		String bankAreaId = i.getStringExtra("areaId");
		String bankAreaName = i.getStringExtra("areaName");
		AppLog.d("pmlog", "areaId:" + bankAreaId);
		AppLog.d("pmlog", "areaName:" + bankAreaName);
		String getalls = i.getStringExtra("subBankCode");
		String areall = i.getStringExtra("subBankName");
		if (!TextUtils.isEmpty(subBankCode) && !TextUtils.isEmpty(subBankName)) {

			subBank = new BankItem();
			subBank.setCode(subBankCode);
			subBank.setName(subBankName);
			
		}
		AppLog.d("pmlog", "ModifyCashCashCard:" + areall);

		if (!TextUtils.isEmpty(bankAreaId) && !TextUtils.isEmpty(bankAreaName)) {

			selectedArea = new BankArea();
			selectedArea.setId(Integer.parseInt(bankAreaId));
			selectedArea.setName(bankAreaName);

		}

		if (!TextUtils.isEmpty(bankProvinceId) && !TextUtils.isEmpty(bankProvinceName)) {
			// A province pair only makes its rows visible; the province itself is chosen later
			// from the province list by onProvinceList.
			provinceLayout.setVisibility(View.VISIBLE);
			provinceView.setVisibility(View.VISIBLE);
			
		}

		if (!TextUtils.isEmpty(bankAreaId) && !TextUtils.isEmpty(bankAreaName)) {

			areaLayout.setVisibility(View.VISIBLE);
			areaView.setVisibility(View.VISIBLE);
			cityEdit.setText(bankAreaName);
		}

		if (!TextUtils.isEmpty(getalls) && !TextUtils.isEmpty(areall)) {

			subBankLayout.setVisibility(View.VISIBLE);
			subBankView.setVisibility(View.VISIBLE);
			subBankEdit.setText(areall);
		}
		
		
	}

	final void clearSubBank() {

		// Text and selection are reset with the watcher detached, as in the pick callbacks.
		subBankEdit.removeTextChangedListener(subBankWatcher);

		subBankEdit.setText("");
		subBank = null;
		subBankEdit.addTextChangedListener(subBankWatcher);
	}

	final void clearArea() {

		cityEdit.removeTextChangedListener(cityWatcher);
		cityEdit.setText("");
		selectedArea = null;
		cityEdit.addTextChangedListener(cityWatcher);
	}
	
	DialogInterface.OnClickListener finishListener = new ModifyCashCardFinishListener(this);

	@Override
	protected void onStart() {
		super.onStart();

		// The bank list is requested only while the adapter is empty, so returning to the screen
		// does not reload it.
		if (bankAdapter.getCount() == 0) {

			requestBankList(false);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// The branch popup is dismissed whenever the screen stops.
		subBankEdit.dismissPopup();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 1 brings a card number back in the account extra, used only with RESULT_OK
		// and non-null data; other codes go to the base class.
		if (1 == requestCode) {
			
			if (RESULT_OK == resultCode && data != null) {
				// 对话框已经消失，并且传回了银行卡号。
				cardNumEdit.setText(data.getStringExtra("account"));

			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first for every click, then this method handles save and send-code.
		super.onClick(v);

		int id = v.getId();
		if (id == ViewIds.saveChangebt) {
			// Verify the input data
			// 卡号验证
			String cardNum = cardNumEdit.getText().toString().replace(" ", "");
			// Checks run in this order: card number, SMS code, bank, then province, city and
			// branch only when the bank's flag is "1", and finally the SMS code again after
			// trimming. The first failure shows a tip and returns.
			if (!HexUtil.isValidCardNum(cardNum)) {
				// 获取重新输入卡号的提示
				Toast.makeText(this, StringRes.input_right_card_no_tip,
						Toast.LENGTH_SHORT).show();
				cardNumEdit.requestFocus();
				return;// 验证不通过返回不再继续验证
			}

			// 银行预留手机验证码验证
			if (TextUtils.isEmpty(smsCodeEdit.getText().toString())) {

				Toast.makeText(this, StringRes.input_right_message_code_tip,
						Toast.LENGTH_SHORT).show();
				return;
			}

			// 银行验证
			if (null == selectedBank || "-1".equals(selectedBank.getCode())) {

				Toast.makeText(this, StringRes.select_bank_tip, Toast.LENGTH_SHORT).show();
				return;
			}

			// 省份验证
			if ("1".equals(selectedBank.getProvinceFlag())) {

				// The province must exist and have an id other than -1.
				if (null == selectedProvince || -1 == selectedProvince.getId()) {

					Toast.makeText(this, StringRes.select_bankProvince_tip, Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}

			// 城市验证
			if ("1".equals(selectedBank.getAreaFlag())) {

				// City and branch pass when either a picked item exists or the field has text, so
				// a typed city with no pick is accepted.
				if (null == selectedArea && TextUtils.isEmpty(cityEdit.getText().toString())) {

					Toast.makeText(this, StringRes.select_bankArea_tip, Toast.LENGTH_SHORT).show();
					return;
				}
			}

			// 支行名称验证
			if ("1".equals(selectedBank.getSubBankFlag())) {

				if (null == subBank && TextUtils.isEmpty(subBankEdit.getText().toString())) {

					Toast.makeText(this, StringRes.select_sub_bank_tip, Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}

			String sCode = smsCodeEdit.getText().toString();
			// Trimming rejects a code made only of spaces, which the earlier emptiness check lets
			// through.
			sCode = sCode != null ? sCode.trim() : sCode;

			if (TextUtils.isEmpty(sCode)) {

				Toast.makeText(this, StringRes.input_right_message_code_tip,
						Toast.LENGTH_SHORT).show();
				return;
			}

			submitChange();
		} else if (id == ViewIds.button_send_verifycode) {
			sendVerifyCode();
		}

	}

}
