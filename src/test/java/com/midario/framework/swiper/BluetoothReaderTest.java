package com.midario.framework.swiper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.landicorp.bluetooth.BluetoothLinkTest;

import java.util.HashMap;
import java.util.List;

import landisim.SimulatedM35;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import simreader.SimulatedCard;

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

	private void payWith(DeviceType type) {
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
		manager.plugIn("0000001000", 7);
		screen.next("4,0");
		manager.startPolling(7);
		screen.next("1,0," + SimulatedCard.pan);
		manager.startSession(7); // the PIN is entered on the reader
		screen.next("2,0");
		HashMap<String, String> map = screen.map;
		assertEquals(SimulatedCard.pan, SimulatedCard.decrypt(map.get("account")));
		assertEquals("123456", SimulatedCard.decrypt(map.get("pin")));
		assertEquals("0000001000", SimulatedCard.plainOf(SimulatedCard.decrypt(map.get("amount"))));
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
}
