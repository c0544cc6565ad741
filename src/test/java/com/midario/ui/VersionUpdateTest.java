/*
 * Robolectric tests of the start-up version check on Welcome, run against the stub server from
 * TestSupport.WithServer with settings chosen per test. They cover an optional offer that is
 * declined, then remembered; a forced update that cannot be dismissed; and a client notice that
 * holds the start. SessionParams.version is reset after each test because the first test changes
 * it.
 */
package com.midario.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.midario.TestSupport;
import com.midario.framework.SessionParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

// J3: what the version check answers at the start: optional update, forced update, client notice.
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest extends TestSupport.WithServer {

	// The next activity that the given one starts.
	static Intent started(android.app.Activity from) {
		// A one-element array is used because a lambda may capture only effectively final locals;
		// the condition stores the intent it finds so it can be returned after the wait.
		final Intent[] started = new Intent[1];
		TestSupport.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return started[0];
	}

	@After
	public void resetVersion() {
		SessionParams.version = "1.0.0";
	}

	@Test
	public void optionalUpdateNotNowGoesOnThenDontRemindForThatVersion() {
		// 1.10.0 is newer than 1.9.0 (as numbers, not as text), and 1.9.0 is above the minimum 1.0.0
		SessionParams.version = "1.9.0";
		server.setting("serverVersion", "1.10.0");
		Welcome first = Robolectric.buildActivity(Welcome.class).setup().get();
		AlertDialog offer = TestSupport.dialogAfter(null);
		assertEquals("发现新版本1.10.0", String.valueOf(shadowOf(offer).getTitle()));
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Clicking a dialog button dismisses it through a message on the main looper, so the
		// looper is run before isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(offer.isShowing());
		TestSupport.next(first, LoginActivity.class);

		Welcome second = Robolectric.buildActivity(Welcome.class).setup().get();
		// The neutral button is the choice that the third start depends on, since it stores the
		// do-not-remind setting for 1.10.0.
		TestSupport.dialogAfter(offer).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		TestSupport.next(second, LoginActivity.class);

		// remembered for 1.10.0: the next start goes straight on to login (only that way finishes Welcome)
		Welcome third = Robolectric.buildActivity(Welcome.class).setup().get();
		TestSupport.next(third, LoginActivity.class);
		assertTrue(third.isFinishing());
	}

	@Test
	public void forcedUpdateOffersOnlyTheUpdateWhichOpensTheUrl() {
		server.setting("serverVersion", "1.1.0");
		server.setting("minVersion", "1.1.0");
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		AlertDialog offer = TestSupport.dialogAfter(null);
		// It cannot be cancelled and has its negative and neutral buttons hidden, so the positive
		// update button is the only way out of the dialog.
		assertFalse(shadowOf(offer).isCancelable());
		assertEquals(View.GONE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertEquals(View.GONE, offer.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Intent view = started(welcome);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The update page is served from the stub server's own address and port.
		assertEquals("http://127.0.0.1:" + server.port() + "/hpaySft/files/update.html", view.getDataString());
	}

	@Test
	public void clientNoticeHoldsTheStartUntilRead() {
		server.setting("clientNotice", "客户端暂停服务，请留意后续通知");
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		AlertDialog notice = TestSupport.dialogAfter(null);
		assertEquals("客户端暂停服务，请留意后续通知", TestSupport.message(notice));
		// Two seconds is past the one-second delay after which Welcome otherwise opens login, so
		// no started activity here shows that the notice is holding the start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(welcome).getNextStartedActivity());

		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.next(welcome, LoginActivity.class);
	}
}
