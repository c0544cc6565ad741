/*
 * Sends requests through RequestSender to a stub payment server started before each test and
 * stopped after it. Page is a minimal activity that records what onNetResponse received. The send
 * helper builds a Page, sends the request, and waits until a reply is recorded, so every assertion
 * sees a finished round trip. One test logs in with good and then bad credentials. The other
 * forces a transport failure by pointing the configured port at a socket that has just been
 * closed.
 */
package com.midario.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.midario.TestSupport;
import com.midario.zztong.hp.config.ZZTConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.util.Hashtable;

import stubserver.PaymentServer;

@RunWith(RobolectricTestRunner.class)
public class RequestSenderTest {

	/**
	 * reply stays null until a response arrives, and send() polls on that. handled keeps the base
	 * class's verdict on the response.
	 */
	public static class Page extends BaseActivity {
		Hashtable<String, Object> reply;
		boolean handled;

		@Override
		public boolean onNetResponse(String action, Hashtable<String, Object> data, boolean flag) {
			// handled is set before reply, so once the wait on reply ends, handled already holds
			// the base class's answer.
			handled = super.onNetResponse(action, data, flag);
			reply = data;
			return handled;
		}
	}

	private PaymentServer server;

	@Before
	public void start() {
		server = TestSupport.startServer();
		// The field is static, so it is reset here to keep tests from sharing a server address.
		SessionParams.serverUrl = null;
	}

	@After
	public void stop() {
		server.stop();
	}

	private Page send(String action, Hashtable<String, String> params) {
		// setup() takes the activity through create, start and resume, so it can show dialogs.
		Page page = Robolectric.buildActivity(Page.class).setup().get();
		RequestSender.send(page, action, params, true);
		TestSupport.waitFor(() -> page.reply != null);
		return page;
	}

	@Test
	public void loginReplyComesBackDecryptable() {
		Hashtable<String, String> params = new Hashtable<>();
		params.put("account", SecureManager.getInstance().crypt("13800138000", 1, null));
		params.put("pwd", SecureManager.getInstance().crypt("pass1234", 1, null));
		params.put("channel", SessionParams.channel);
		Page page = send("zztAccountLogin.do", params);
		// A successful reply is not handled by the base class, so the page itself gets to read it.
		assertFalse(page.handled);
		assertTrue(ResponseState.isSuccess());
		// The raw respData bytes are parsed. page.encryptedResponse tells the parser whether to
		// decrypt them first.
		RecordMap data = ResponseParser.parse((byte[]) page.reply.get("respData"), page.encryptedResponse);
		assertEquals("13800138000", SecureManager.getInstance().crypt((String) data.get("account"), 0, null));

		// The same table is reused with only pwd replaced, so account and channel stay as in the
		// first login.
		params.put("pwd", SecureManager.getInstance().crypt("wrong999", 1, null));
		page = send("zztAccountLogin.do", params);
		assertTrue(page.handled);
		assertFalse(ResponseState.isSuccess());
		// A failed login is handled by the base class, which shows an alert.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void transportFailureGivesNoRespDataAndAnErrorDialog() throws Exception {
		// Binding port 0 takes a free port, and try-with-resources closes it at once. Nothing
		// should be listening there when the request is made.
		try (ServerSocket closed = new ServerSocket(0)) {
			ZZTConfig.serverConfig.port = closed.getLocalPort();
		}
		Page page = send("zztNewVerifyVersion.do", new Hashtable<String, String>());
		assertNull(page.reply.get("respData"));
		assertNotNull(page.reply.get("error"));
		assertTrue(page.handled);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog text must be the core_net_error string, and the dialog must have a positive
		// button.
		assertEquals(page.getString(com.android.hpzztong.R.string.core_net_error), TestSupport.message(dialog));
		assertNotNull(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
	}
}
