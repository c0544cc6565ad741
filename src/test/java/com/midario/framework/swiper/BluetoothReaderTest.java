package com.midario.framework.swiper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import android.content.Intent;

import com.landicorp.bluetooth.BluetoothLinkTest;
import com.bbpos.wisepad.WisePadController;
import com.midario.framework.swiper.callback.LandiSwiper;
import com.midario.ui.CardPaymentTest;
import com.midario.zztong.hp.model.TransResult;

import java.util.HashMap;
import java.util.List;

import landisim.SimulatedM35;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import simreader.SimulatedCard;
import stubserver.PaymentServer;

// J15: a swipe or a chip card through the Bluetooth readers (M368, M35) gives the card data set VPOS reads.
@RunWith(RobolectricTestRunner.class)
public class BluetoothReaderTest {
	private static final String MAC = "00:11:22:33:44:55";
	private final SwiperManager manager = SwiperManager.getInstance();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		java.lang.reflect.Field listeners = SwiperManager.class.getDeclaredField("listeners");
		listeners.setAccessible(true);
		((List<?>) listeners.get(manager)).clear();
		manager.setCurrentSwiper(null);
		manager.timeout = 5;
		SimulatedCard.reset();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	private SwiperTest.Screen connect(DeviceType type) {
		if (type == DeviceType.M35_BLUETOOTH) {
			BluetoothLinkTest.answersOnNextSocket(new SimulatedM35());
		}
		SwiperTest.Screen screen = new SwiperTest.Screen();
		manager.addListener(screen);
		assertTrue(SwiperManager.connectSwiper(app, type, MAC));
		assertTrue(manager.load(TransType.NORMAL_TRANS));
		manager.startPolling(7);
		screen.next("0,0");
		assertEquals(SimulatedCard.csn, manager.getCsn());
		return screen;
	}

	private void payWith(DeviceType type) {
		SwiperTest.Screen screen = connect(type);
		manager.plugIn("0000001000", 7);
		screen.next("4,0");
		manager.startPolling(7);
		screen.next("1,0," + SimulatedCard.pan);
		manager.startSession(7); // the PIN is entered on the reader
		screen.next("2,0");
		HashMap<String, String> map = screen.map;
		assertEquals(SimulatedCard.pan, SimulatedCard.decrypt(map.get("account")));
		assertEquals("123456", SimulatedCard.decrypt(map.get("pin")));
		String amount = SimulatedCard.decrypt(map.get("amount"));
		if (type == DeviceType.M35_BLUETOOTH) {
			assertEquals("000000001000", amount); // the M35 is handed the amount as 12 digits
		} else {
			assertEquals("0000001000", SimulatedCard.plainOf(amount));
		}
		assertEquals(SimulatedCard.track2, SimulatedCard.decrypt(map.get("track2")));
		assertNotNull(map.get("dynamicKeyData"));
		if (SimulatedCard.chip) {
			assertTrue(map.get("dcdata").contains("9F26"));
			assertEquals("001", map.get("icnumber"));
		}
		manager.setCurrentSwiper(null);
	}

	@Test
	public void magstripeThroughM368() {
		payWith(DeviceType.ME368_BLUETOOTH);
	}

	@Test
	public void chipCardThroughM368() {
		SimulatedCard.chip = true;
		payWith(DeviceType.ME368_BLUETOOTH);
	}

	@Test
	public void magstripeThroughM35() {
		payWith(DeviceType.M35_BLUETOOTH);
	}

	@Test
	public void chipCardThroughM35() {
		SimulatedCard.chip = true;
		payWith(DeviceType.M35_BLUETOOTH);
	}

	// M368: a card whose track 2 has no service code is read at once; after the reader drops the link, a cancel
	// finds no reader to stop.
	@Test
	public void m368SwipeWithoutServiceCodeThenLinkLost() throws Exception {
		SimulatedCard.track2 = "6222020200112233445=2912";
		SwiperTest.Screen screen = connect(DeviceType.ME368_BLUETOOTH);
		manager.startPolling(7);
		screen.next("1,0," + SimulatedCard.pan);
		WisePadController.linkLost();
		manager.stopPolling(7);
		manager.setCurrentSwiper(null);
	}

	// M35: a chip card read with a random number too short for the reader's EMV run is a swipe error.
	@Test
	public void m35ChipCardWithShortRandomNumberIsAnError() {
		SimulatedCard.chip = true;
		BluetoothLinkTest.answersOnNextSocket(new SimulatedM35());
		LandiSwiper reader = new LandiSwiper(app, MAC);
		try {
			assertEquals(SwipeStatus.SWIPE_ERROR, reader.swipeCard("20261216", 5).status);
		} finally {
			reader.closeDevice();
		}
	}

	// The amount that the server books for an M35 payment is the one typed (123 yuan).
	@Test
	public void m35PaymentBooksTheTypedAmount() throws Exception {
		BluetoothLinkTest.answersOnNextSocket(new SimulatedM35());
		PaymentServer server = CardPaymentTest.ready(DeviceType.M35_BLUETOOTH, MAC);
		try {
			Intent result = CardPaymentTest.nextOf(CardPaymentTest.startPayment("123"));
			assertEquals(12300, ((TransResult) result.getSerializableExtra("bill")).getAmount());
		} finally {
			server.stop();
			manager.setCurrentSwiper(null);
		}
	}
}
