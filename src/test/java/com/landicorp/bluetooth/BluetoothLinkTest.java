/*
 * Robolectric tests of BluetoothCommManager against a simulated card reader. setUp enables the
 * shadow adapter, makes a new link, resets the simulated card and has the reader attach to the
 * next socket the link opens. The listener turns callbacks into strings on events, which the tests
 * poll with time-outs because replies arrive from other threads. Two tests check that a refused
 * socket method falls back and that the working method is saved. The third exchanges commands,
 * resends, cancels and closes.
 */
package com.landicorp.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import landisim.SimulatedM35;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothSocket;

import simreader.SimulatedCard;

/** J34: the Landi Bluetooth link to a simulated M35 reader. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothLinkTest {
	static final String ADDRESS = "00:11:22:33:44:55";
	/**
	 * Thread-safe and unbounded, so the link's threads can add events while the test thread polls.
	 */
	final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<String>();
	final SimulatedM35 reader = new SimulatedM35();
	BluetoothCommManager link;

	final CommListener listener = new CommListener() {
		public void onSendOK() {
		}

		public void onReceive(byte[] data) {
			// Skips the first three bytes of each reply, so tests compare only the payload text.
			events.add("data:" + new String(data, 3, data.length - 3));
		}

		public void onMessage(byte[] data) {
		}

		public void onCancelOK() {
			events.add("cancelled");
		}

		public void onError(int code, String message) {
			events.add("error:" + code);
		}
	};

	@Before
	public void setUp() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		link = new BluetoothCommManager(RuntimeEnvironment.getApplication());
		// SimulatedCard keeps static state, such as userDelayMs, so every test starts from
		// reset().
		SimulatedCard.reset();
		answersOnNextSocket(reader);
	}

	/**
	 * Volatile so a watcher thread sees the latest registration. A watcher left over from an
	 * earlier test finds another reader here and does not start.
	 */
	static volatile SimulatedM35 attaching;

	/** The reader answers on the socket the link connects next. */
	public static void answersOnNextSocket(final SimulatedM35 reader) {
		// Cleared first, so the watcher waits for a socket opened after this call and not an
		// earlier one.
		BluetoothCommManager.currentSocket = null;
		attaching = reader;
		new Thread() {
			public void run() {
				// Polls for up to 20 s, yielding rather than sleeping. If no socket appears, the
				// thread ends without starting the reader.
				long end = System.currentTimeMillis() + 20000;
				while (BluetoothCommManager.currentSocket == null && System.currentTimeMillis() < end)
					Thread.yield();
				if (BluetoothCommManager.currentSocket != null && attaching == reader) {
					ShadowBluetoothSocket socket = shadowOf(BluetoothCommManager.currentSocket);
					reader.start(socket.getOutputStreamSink(), socket.getInputStreamFeeder());
				}
			}
		}.start();
	}

	/** The reader refuses socket method 3 (the one the shadow device caches) after the given saved method. */
	private void openAfterRefusedMethodThree(int savedMethod, int connectingMethod) throws Exception {
		BluetoothCommManager.saveParameters(link, BluetoothCommManager.PARAMETERS_FILE, new CommParameters(savedMethod, 3000, 0));
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
		// Per the method's own note, this is the socket the shadow device caches for method 3, so
		// the connect exception makes method 3 fail inside openDevice.
		BluetoothSocket refused = device.createRfcommSocketToServiceRecord(BluetoothCommManager.SERVICE_UUID);
		shadowOf(refused).setConnectException(new IOException("Connection refused"));
		refused.close();

		assertEquals(0, link.openDevice(ADDRESS, listener));

		// Both the static connectedMethod and the saved parameters must name the fallback, so the
		// next open starts from the method that worked.
		assertEquals(connectingMethod, BluetoothCommManager.connectedMethod);
		assertEquals(connectingMethod, BluetoothCommManager.loadParameters(link, BluetoothCommManager.PARAMETERS_FILE).getRfCommMethod());
		link.closeDevice();
	}

	@Test
	public void openFallsBackWhenTheSavedSocketMethodIsRefused() throws Exception {
		openAfterRefusedMethodThree(3, 1);
	}

	/** A device that refuses the insecure socket (method 1). */
	@Implements(BluetoothDevice.class)
	public static class InsecureRefused extends ShadowBluetoothDevice {
		@Implementation
		protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
			// Throwing at creation makes method 1 fail before any connect attempt.
			throw new IOException("Connection refused");
		}
	}

	// Methods 1 and 3 refused, the last fallback (method 2) connects and is the one kept for the next open.
	@Test
	@Config(shadows = InsecureRefused.class)
	public void openKeepsTheLastFallbackThatConnects() throws Exception {
		openAfterRefusedMethodThree(1, 2);
	}

	@Test
	public void commandsAreFramedAcknowledgedResentCancelledAndClosed() throws Exception {
		assertEquals(0, link.openDevice(ADDRESS, listener));

		// A command goes out as one data frame, is ACKed and answered.
		assertEquals(0, link.exchangeData(new byte[]{0x10, 3}, 5000));
		assertEquals("data:" + SimulatedCard.csn, events.poll(5, TimeUnit.SECONDS));

		// A lost ACK: the frame is sent again with its number, the reply comes once.
		reader.acksToLose = 1;
		assertEquals(0, link.exchangeData(new byte[]{0x10, 3}, 8000));
		assertEquals("data:" + SimulatedCard.csn, events.poll(5, TimeUnit.SECONDS));
		assertEquals(3, reader.received[68]);

		// Cancel while the reader waits for a card.
		SimulatedCard.userDelayMs = 10000;
		// The 10 s card delay keeps the reader waiting for a card, so cancelExchange hits a live
		// exchange.
		assertEquals(0, link.exchangeData(new byte[]{0x12, 0, 30}, 40000));
		link.cancelExchange();
		assertEquals("cancelled", events.poll(5, TimeUnit.SECONDS));
		assertEquals(2, link.getDeviceState());

		link.closeDevice();
		assertTrue(reader.shutDown);
		assertEquals(0, link.getDeviceState());
		// An empty queue after 300 ms shows that closing fires no late reply or error.
		assertEquals(null, events.poll(300, TimeUnit.MILLISECONDS));
	}
}
