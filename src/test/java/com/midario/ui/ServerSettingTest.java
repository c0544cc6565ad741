/*
 * Turns on ZZTConfig.serverConfig.showSettings so the Welcome screen shows the server settings
 * dialog, then checks where requests go after it is confirmed. The first test types the test
 * server's port and a client channel and follows them into the server URL and a version-notes
 * request. The second keeps a port that reaches no server and expects the network error to close
 * the start screen. The static ZZTConfig and SessionParams values are reset after each test.
 */
package com.midario.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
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
		// Puts back each static the tests change: the dialog flag off, serverUrl null and
		// clientChannel "zztAndroid".
		ZZTConfig.serverConfig.showSettings = false;
		SessionParams.serverUrl = null;
		ZZTConfig.clientChannel = "zztAndroid";
	}

	@Test
	public void typedHostPortAndClientChannelReachTheServer() {
		ZZTConfig.serverConfig.showSettings = true;
		// the default port (the box's hint) reaches no server
		ZZTConfig.serverConfig.port = 1;
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// Once Welcome is set up, the settings dialog is the latest dialog shown.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(ViewIds.et_port)).setText(String.valueOf(server.port()));
		((EditText) dialog.findViewById(ViewIds.et_clientchannel)).setText("zztPad");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		TestSupport.next(welcome, LoginActivity.class);
		// The URL is built from the loopback host, the typed port and the /hpaySft/ path.
		assertEquals("http://127.0.0.1:" + server.port() + "/hpaySft/", SessionParams.getServerUrl());
		// the version notes ask the server with the client channel
		Robolectric.buildActivity(VersionInstruction.class).setup();
		// The version-notes request is sent in the background, so the server's record of it is
		// polled for.
		TestSupport.waitFor(() -> server.lastRequest("zztVersionDesc.do") != null);
		assertEquals("zztPad", server.lastRequest("zztVersionDesc.do").get("channel"));
	}

	@Test
	public void unreachablePortShowsTheNetworkErrorAndClosesTheStart() {
		ZZTConfig.serverConfig.showSettings = true;
		ZZTConfig.serverConfig.port = 1;
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming without typing anything keeps the preset port.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		AlertDialog error = TestSupport.dialogAfter(dialog);
		assertEquals("网络连接失败，请稍后重试", TestSupport.message(error));
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the error dialog's button handler finish the Welcome screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(welcome.isFinishing());
	}
}
