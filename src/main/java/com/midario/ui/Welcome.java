/*
 * Splash screen that starts the app: onCreate records the start time and configures the SMS and
 * SDK agents. onResume either shows a non-cancelable server-settings dialog, when the
 * configuration asks for it, or starts version verification. onNetResponse calls openLogin when
 * the base handler reports handled and the session holds a version. openLogin keeps this screen up
 * until at least one second has passed since onCreate, then starts LoginActivity and finishes.
 */
package com.midario.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.midario.framework.SessionParams;
import com.midario.zztong.hp.config.ZZTConfig;
import com.vendor.sdk.JSmsUtil;
import com.vendor.sdk.SdkAgent;

import java.util.Hashtable;

public class Welcome extends ZZTong {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(LayoutRes.welcome);
		super.onCreate(savedInstanceState);

		// Start of the minimum one-second display checked in openLogin.
		showTime = SystemClock.elapsedRealtime();
		versionVerified = true;
		JSmsUtil.setChannel(ZZTConfig.clientChannel);
		// The app key is set before init and the agent is disabled right after it.
		SdkAgent.setAppKey(ZZTConfig.serverConfig.appKey);
		JSmsUtil.setEnabled(true);
		SdkAgent.init(this);
		SdkAgent.setEnabled(false);

	}

	
	@Override
	protected void onResume() {
		super.onResume();

		// Cleared on every resume, so each verification starts from false.
		SessionParams.getInstance().put("VerifyVersionOK", false);
		if (ZZTConfig.serverConfig.showSettings) {
			// A dialog that is still showing is not built again on a later resume.
			if (null == settingsDialog || !settingsDialog.isShowing()) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				final LayoutInflater inflater = LayoutInflater.from(this);
				final View view = inflater.inflate(LayoutRes.setting, null);
				EditText etDomain = (EditText) view.findViewById(ViewIds.et_domain);
				// Each hint shows the value currently configured, e.g. the port number as text.
				etDomain.setHint(ZZTConfig.serverConfig.host);
				EditText etPort = (EditText) view.findViewById(ViewIds.et_port);
				etPort.setHint(String.valueOf(ZZTConfig.serverConfig.port));
				EditText etCsn = (EditText) view.findViewById(ViewIds.et_csn);
				// When the CSN is disabled, its field cannot be edited and shows a generic hint.
				if (ZZTConfig.serverConfig.csnDisabled) {
					etCsn.setEnabled(false);
					etCsn.setHint(StringRes.welcome_hint);
				} else {
					etCsn.setHint(ZZTConfig.serverConfig.csn);
				}
				EditText etChannel = (EditText) view.findViewById(ViewIds.et_channel);
				etChannel.setHint(ZZTConfig.serverConfig.channel);
				EditText etclientVersion = (EditText) view.findViewById(ViewIds.et_clientVersion);
				etclientVersion.setHint(SessionParams.version);
				EditText etclientchannel = (EditText) view.findViewById(ViewIds.et_clientchannel);
				etclientchannel.setHint(ZZTConfig.clientChannel);

				alertDialogBuilder.setView(view);
				// The OK listener receives all six fields, and the dialog is not cancelable, so OK
				// is the only way to close it.
				alertDialogBuilder.setPositiveButton(android.R.string.ok, new ServerSettingClickListener(Welcome.this, etDomain, etPort, etCsn, etChannel, etclientVersion, etclientchannel));
				alertDialogBuilder.setCancelable(false);
				settingsDialog = alertDialogBuilder.create();
				settingsDialog.show();
			}

		} else {
			verifyVersion(Welcome.this);

		}
	}

	private AlertDialog settingsDialog;
	private Long showTime;



	@Override
	public boolean onNetResponse(String action, Hashtable<String, Object> paramsCiphered, boolean checkError) {

		// Errors go to the base handler with an exit listener.
		boolean errorHandled = super.handleResponseError(action, paramsCiphered, checkError, new WelcomeExitClickListener(this));
		String version = (String) SessionParams.getInstance().get("version");
		// Login opens only when the base handler returns true and the session holds a non-empty
		// version.
		if (errorHandled && !TextUtils.isEmpty(version)) {
			openLogin();
		}

		return true;
	}

	public void openLogin() {
		long finishTime = SystemClock.elapsedRealtime();
		// keep the welcome screen visible for at least one second
		if ((finishTime - showTime) <= 1000) {
			// The remainder of the second is waited out, e.g. 400 ms elapsed means a 600 ms delay.
			getWindow().getDecorView().postDelayed(new OpenLoginRunnable(this), 1000 - (finishTime - showTime));
		} else {
			startActivity(new Intent(Welcome.this, LoginActivity.class));
			finish();
		}
	}

	@Override
	protected boolean isTitleEnabled() {
		return false;
	}

	@Override
	protected boolean isTabEnabled() {
		return false;
	}

	@Override
	protected boolean usesSwiper() {
		return false;
	}
}
