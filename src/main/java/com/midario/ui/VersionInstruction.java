/*
 * Shows the release notes for the running version: every onResume sends the current version,
 * platform and channel to "zztVersionDesc.do". handleResponseError receives the reply; on an error
 * it cancels and leaves the page, otherwise it writes the returned version and description into
 * the two text views that onCreate looked up.
 */
package com.midario.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.midario.framework.AppLog;
import com.midario.framework.ResponseParser;
import com.midario.framework.SessionParams;
import com.midario.zztong.hp.config.ZZTConfig;

import java.util.Hashtable;

import com.midario.framework.RecordMap;

/**
 * 版本更新说明
 */
public class VersionInstruction extends ZZTong {

/**
 * 版本更新描述
 */
	private TextView descriptionView;
	private TextView versionNumberView;
	private TextView titleView;



	@Override
	public boolean handleResponseError(String action, Hashtable<String, Object> paramsCiphered, boolean checkError, DialogInterface.OnClickListener clickListener) {
		if (super.handleResponseError(action, paramsCiphered, checkError, clickListener)) {
			setResult(RESULT_CANCELED);

			goBack();
		} else {
			byte[] respData = (byte[]) paramsCiphered.get("respData");
		
			RecordMap result = ResponseParser.parse(respData, encryptedResponse);
			
			String description = (String) result.get("description");
			String version = (String) result.get("version");
			// Each "&" in the description becomes a line break, so "a&b" shows as two lines.
			String dtySpace = description.replace("&", "\n");
			AppLog.debug("rboyd", "version---" + version);
			versionNumberView.setText(getString(StringRes.current_version_number) + version);
			descriptionView.setText(getString(StringRes.update_context) + dtySpace.toString());
			
		}
		// Both branches report the response as handled.
		return true;
	}

	@Override
	protected boolean isTitleEnabled() {
		return false;
	}

	public boolean requestVersionDesc() {

		Hashtable<String, String> paramsPlain = new Hashtable<String, String>();

		paramsPlain.put("version", SessionParams.version);
		paramsPlain.put("platform", "ANDROID");
		paramsPlain.put("channel", ZZTConfig.clientChannel);

		boolean hasDialog = requestWithDialog(VersionInstruction.this, "zztVersionDesc.do", paramsPlain);
		// Returns requestWithDialog's result unchanged; onResume ignores it.
		return hasDialog;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(LayoutRes.hp_version_instruction);
		super.onCreate(savedInstanceState);
		
		titleView = (TextView)findViewById(ViewIds.title);
		titleView.setText(getResources().getString(StringRes.about_instruction));
		descriptionView = (TextView) findViewById(ViewIds.version_description);
		versionNumberView = (TextView) findViewById(ViewIds.version_number);

	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// The notes are fetched again on every resume, not just on creation.
		requestVersionDesc();
		
	}
}
