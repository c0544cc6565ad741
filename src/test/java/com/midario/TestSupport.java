package com.midario;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.midario.zztong.hp.config.ZZTConfig;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.PaymentServer;

// What the app's tests share: the stub server on a free port, waiting for replies, reading screens.
// (J1, the start path, is ui/StartAppTest, which the README also uses as the start command.)
public final class TestSupport {

	private TestSupport() {
	}

	// Starts the stub payment server on a free port and points the app at it.
	public static PaymentServer startServer() {
		PaymentServer server = PaymentServer.start(0);
		ZZTConfig.serverConfig.host = "127.0.0.1";
		ZZTConfig.serverConfig.port = server.port();
		return server;
	}

	// Base of the tests that run against the stub server: started (by start()) before each test, stopped after it.
	public abstract static class WithServer {
		protected PaymentServer server;

		protected PaymentServer start() throws Exception {
			return startServer();
		}

		@Before
		public void startStubServer() throws Exception {
			server = start();
		}

		@After
		public void stopStubServer() {
			server.stop();
		}
	}

	// Runs the main looper, its clock going with real time, until the condition holds (replies come from
	// the network thread); fails after 10 s.
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 10 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	// Waits until the activity has started another one, and builds that one.
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		if (!type.getName().equals(started[0].getComponent().getClassName())) {
			throw new AssertionError("started " + started[0].getComponent().getClassName());
		}
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	// Waits for a dialog other than the given one and a request's progress dialog, and returns it.
	public static AlertDialog dialogAfter(AlertDialog previous) {
		final AlertDialog[] d = new AlertDialog[1];
		waitFor(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && d[0] != previous
				&& !(d[0] instanceof ProgressDialog) && d[0].isShowing());
		return d[0];
	}

	public static String message(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	// The texts (and hints of empty boxes) a person sees on a view tree, one per line.
	public static String text(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	public static String text(Activity activity) {
		return text(activity.getWindow().getDecorView());
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			CharSequence s = tv.getText().length() == 0 && tv instanceof EditText ? tv.getHint() : tv.getText();
			if (s != null && s.length() > 0) {
				sb.append(s).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) view;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}
}
