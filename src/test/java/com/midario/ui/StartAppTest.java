package com.midario.ui;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.midario.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// J1, and the README's start command: the stub server, then the launcher Welcome up to the login screen,
// printing the text of each screen it shows.
@RunWith(RobolectricTestRunner.class)
public class StartAppTest extends TestSupport.WithServer {

	@Test
	public void welcomeChecksTheVersionAndOpensLoginAfterOneSecond() {
		long start = SystemClock.elapsedRealtime();
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		System.out.println("== Welcome ==\n" + TestSupport.text(welcome));
		LoginActivity login = TestSupport.next(welcome, LoginActivity.class);
		assertTrue(SystemClock.elapsedRealtime() - start >= 1000);
		assertTrue(welcome.isFinishing());
		System.out.println("== LoginActivity ==\n" + TestSupport.text(login));
	}
}
