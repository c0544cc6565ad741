/*
 * Runs the login screen and makes sure the app version is verified before any of its three buttons
 * act. A click while the session flag VerifyVersionOK is false starts verification. If that call
 * returns true, a runnable is stored in pendingAction, and the version reply runs and clears it
 * once the flag is true. A valid login sends the account and password encrypted. A successful
 * reply has account, phone and shop name passed through crypt and stored in AccountInfo, and this
 * screen is replaced by InputPaymentAmount. Creating the screen also starts the swiper detection
 * service.
 */
package com.midario.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.midario.framework.ResponseParser;
import com.midario.framework.ResponseState;
import com.midario.framework.SecureManager;
import com.midario.framework.SessionParams;
import com.midario.framework.swiper.SwiperDetectService;
import com.midario.zztong.hp.account.AccountInfo;

import com.midario.framework.RecordMap;

import java.util.Hashtable;

public class LoginActivity extends ZZTong implements View.OnClickListener {

	private TextView accountView;
	private TextView passwordView;

	private Button loginButton;
	private Button registerButton;
	private Button forgetPwdButton;

	// 保存按钮要执行的回调函数；
	// 用于在版本检测完成之后进行回调；
	private Runnable pendingAction = null;

	final void goToRegister() {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
	}

	final void goToFindPassword() {

		Intent intent = new Intent(this, FindPasswordActivity.class);
		startActivity(intent);
	}

	@Override
	public boolean onNetResponse(String requestName, Hashtable<String, Object> respMap,
			boolean isCache) {

		// The base handler runs first for every reply; for the login reply a true result is
		// treated as a failed request.
		boolean hasContinue = super.onNetResponse(requestName, respMap, isCache);
		if (requestName.equals("zztAccountLogin.do")) {
			
			//如果请求出现异常则设置返回码0
			if (hasContinue) {
				
				// A failed request cancels the result and stops here, before any response parsing.
				setResult(RESULT_CANCELED);
				return true;
				
			}
			else if (!ResponseState.isSuccess()) {
				// 登录失败给出提示信息
				showAlert(this, StringRes.tip, StringRes.login_fail);
				return true;
			} else {

				// 登录成功：设置AccountInfo对象信息，进入主界面
				// 账号，手机号码以及当前账号状态从响应报文中获取
				RecordMap responseRecordMap = ResponseParser.parse(
						(byte[]) respMap.get("respData"), encryptedResponse);

				String sAccount = (String) responseRecordMap.get("account");
				String sPhone = (String) responseRecordMap.get("phone");
				String sStatus = (String) responseRecordMap.get("status");
				String sShopName = (String) responseRecordMap.get("shopName");

				// Account, phone and shop name pass through crypt with mode 0, while outgoing
				// fields use mode 1. Status and failure description are used as received.
				sAccount = SecureManager.getInstance().crypt(sAccount, 0, null);
				sPhone = SecureManager.getInstance().crypt(sPhone, 0, null);
				sShopName = SecureManager.getInstance().crypt(sShopName, 0, null);

				String sFailDesc = (String) responseRecordMap
						.get("failDescription");
				AccountInfo.setLoginInfo(sAccount, sPhone,
						AccountInfo.parseStatus(sStatus), sFailDesc);

				// 添加保存的登录账号变量
				AccountInfo.saveLoginAccount(sAccount);
				
				// save login shop name
				AccountInfo.setShopName(sShopName);

				// 进入APP主界面
				Intent intent = new Intent(this, InputPaymentAmount.class);
				startActivity(intent);
				// finish removes the login screen, so going back from InputPaymentAmount does not
				// return here.
				finish();
			}

		} else if ("zztNewVerifyVersion.do".equals(requestName)) {

			// Version replies act only when the flag is now true. Otherwise pendingAction is kept
			// and can run after a later successful check, unless another click replaces it first.
			if (true == (Boolean) SessionParams.getInstance().get("VerifyVersionOK", false)) {

				// 版本检测执行完成，以VerifyVersionOK的值作为是否升级的判断；
				if (null != pendingAction) {
					pendingAction.run();
					// Cleared after running so a repeated version reply cannot run the same action
					// twice.
					pendingAction = null;
				}
			}
		}

		// Every path that reaches this point returns false, including a successful login and any
		// version reply.
		return false;
	}

	@Override
	protected boolean isTabEnabled() {

		return false;
	}

	@Override
	protected boolean isTitleEnabled() {

		return false;
	}

	/**
	 * Input is checked in order: account empty, password empty, then password format. Only the
	 * first failure is shown. On success both values are encrypted with mode 1 before the request
	 * is sent with a dialog.
	 */
	public void submitLogin() {
		String sAccount = accountView.getText().toString();
		String sPassword = passwordView.getText().toString();

		// 输入检查
		if (TextUtils.isEmpty(sAccount)) {//输入登陆账号为空
			Toast.makeText(this, StringRes.no_input_account,
					Toast.LENGTH_SHORT).show();

		} else if (TextUtils.isEmpty(sPassword)) {//输入登陆密码为空
			Toast.makeText(this, StringRes.no_input_password,
					Toast.LENGTH_SHORT).show();

		} else if (! AccountInfo.isValidPassword(sPassword)) {//登陆密码格式不正确
			Toast.makeText(this, StringRes.illegal_input_password, Toast.LENGTH_SHORT).show();
		} else {

			// 输入ok，进行登录处理
			Hashtable<String, String> handleResult = new Hashtable<String, String>();
			handleResult.put("account", SecureManager.getInstance().crypt(sAccount,
					1, null));
			handleResult.put("pwd",
					SecureManager.getInstance().crypt(sPassword, 1, null));
			handleResult.put("channel", SessionParams.channel);

			requestWithDialog(this, "zztAccountLogin.do", handleResult);
		}
	}

	@Override
	public void onClick(View v) {
		// Read once per click with a default of false, so before any verification every button
		// goes through verifyVersion instead of acting.
		boolean isVerifyVersionOK = (Boolean) SessionParams.getInstance().get("VerifyVersionOK", false);
		
		int id = v.getId();
		if (id == ViewIds.button_login) {
			
			if (isVerifyVersionOK){
				submitLogin();				
			}
			else{
				
				// pendingAction is set only when verifyVersion returns true; a false return drops
				// the click.
				if(verifyVersion(this)){
					
					pendingAction = new PerformLoginRunnable(this);		
				}
			}

		} else if (id == ViewIds.button_register) {
			
			if (isVerifyVersionOK){
				goToRegister();
			}
			else{
				
				if(verifyVersion(this)){
					
					pendingAction = new PrepareLoginRunnable(this);		
				}
			}

		} else if (id == ViewIds.button_forgetpwd) {
			
			if (isVerifyVersionOK){
				
				goToFindPassword();
			}
			else{
				
				if(verifyVersion(this)){
					
					pendingAction = new FinishLoginRunnable(this);		
				}
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and views are looked up only after it returns.
		setContentView(LayoutRes.p_login);

		Intent intent = new Intent(this, SwiperDetectService.class);
		startService(intent);

		super.onCreate(savedInstanceState);

		
		accountView = ((TextView) findViewById(ViewIds.textview_account));
		passwordView = ((TextView) findViewById(ViewIds.textview_pwd));
		loginButton = (Button) findViewById(ViewIds.button_login);
		registerButton = (Button) findViewById(ViewIds.button_register);
		forgetPwdButton = (Button) findViewById(ViewIds.button_forgetpwd);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		forgetPwdButton.setOnClickListener(this);

		isMainPage =true;

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onStart() {

		super.onStart();

		// 判断版本是否需要进行升级，若是则启动下载界面；否则不做处理
		boolean bVersionOK = (Boolean) SessionParams.getInstance().get("VerifyVersionOK", false);
		// On each start, verification begins automatically until the flag turns true, without
		// storing any pending action.
		if (!bVersionOK) {
			verifyVersion(this);
		}

		// 获取本地保存的登录账号
		if (TextUtils.isEmpty(accountView.getText())) {
			// The saved account fills the field only when it is empty, so text the user already
			// typed survives a restart of the screen.
			String account = AccountInfo.getLoginAccount();
			if (!TextUtils.isEmpty(account)) {
				accountView.setText(account);
			}
		}

	}

	
}
