package com.midario.ui;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.midario.TestSupport;
import com.midario.framework.SessionParams;
import com.midario.zztong.hp.config.ZZTConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

// J2: the server settings dialog of the first start decides where the requests go.
@RunWith(RobolectricTestRunner.class)
public class ServerSettingTest extends TestSupport.WithServer {

	@After
	public void reset() {
		ZZTConfig.serverConfig.showSettings = false;
		SessionParams.serverUrl = null;
	}

	@Test
	public void typedHostAndPortReceiveTheVersionCheck() {
		ZZTConfig.serverConfig.showSettings = true;
		// the default port (the box's hint) reaches no server
		ZZTConfig.serverConfig.port = 1;
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(ViewIds.et_port)).setText(String.valueOf(server.port()));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		TestSupport.next(welcome, LoginActivity.class);
		assertEquals("http://127.0.0.1:" + server.port() + "/hpaySft/", SessionParams.getServerUrl());
	}
}
