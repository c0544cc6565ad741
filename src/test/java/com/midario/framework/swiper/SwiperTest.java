package com.midario.framework.swiper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import com.midario.TestSupport;
import com.midario.framework.SessionParams;
import com.midario.framework.swiper.listener.ApplicationSelectListener;
import com.midario.ui.StringRes;
import com.midario.ui.SwipeDevice;
import com.midario.ui.ViewIds;
import com.midario.zztong.hp.account.AccountInfo;
import com.midario.zztong.hp.account.AccountStatus;
import com.midario.zztong.hp.config.ZZTConfig;
import com.midario.zztong.hp.device.DeviceInfo2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import simreader.SimulatedCard;
import stubserver.PaymentServer;

// J13 choosing the reader model, J14 the audio-jack readers (plug, CSN, swipe, cancel, time-out), J17 battery and release.
@RunWith(RobolectricTestRunner.class)
public class SwiperTest {

	private static final DeviceType[] AUDIO = {DeviceType.BBPOS_VOICE, DeviceType.CMSET_VOICE, DeviceType.NEWLAND_VOICE_IC};

	private final SwiperManager manager = SwiperManager.getInstance();
	private final Application app = RuntimeEnvironment.getApplication();
	private PaymentServer server;

	// What a screen hears from the manager, on the main thread.
	static class Screen implements SwiperListener {
		final List<String> heard = new ArrayList<String>();
		HashMap<String, String> map;
		int chooses = 0;

		public void onSwiperStatusText(int request, int result, String text) {
		}

		public void onSwiperEncryptResult(int request, int result, String alg, String enc, String plain) {
			heard.add(request + "," + result);
		}

		public void onSwiperStatusChanged(int request, int result, String account, boolean fallback) {
			heard.add(request + "," + result + (account == null ? "" : "," + account));
		}

		public void onSwiperStatusMap(int request, int result, HashMap<String, String> map) {
			this.map = map;
			heard.add(request + "," + result);
		}

		public void onSwiperReady(Runnable runnable) {
			runnable.run();
		}

		public void onSwiperConnected() {
		}

		public void onSwiperBattery() {
		}

		public void onSwiperList(ArrayList<String> names, ApplicationSelectListener listener) {
			heard.add("choose " + names);
			listener.onApplicationSelected(chooses);
		}

		public void onBatteryLow() {
			heard.add("battery low");
		}

		public long getStartTime() {
			return 7;
		}

		String next(String expected) {
			TestSupport.waitFor(() -> heard.contains(expected));
			heard.clear();
			return expected;
		}
	}

	@Before
	public void setUp() throws Exception {
		forgetReaders();
		server = TestSupport.startServer();
		AccountInfo.setLoginInfo("13800138000", "13800138000", AccountStatus.SUCCESS, "");
		SessionParams.getInstance().put("VerifyVersionOK", true);
		SessionParams.getInstance().put("address", "广州市天河区天河路1号");
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		manager.timeout = 5;
		DeviceInfo2.clear();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		forgetReaders();
		manager.timeout = 60;
	}

	// Screens of other tests are not destroyed: they stop listening, and the reader is let go.
	private void forgetReaders() throws Exception {
		java.lang.reflect.Field listeners = SwiperManager.class.getDeclaredField("listeners");
		listeners.setAccessible(true);
		((List<?>) listeners.get(manager)).clear();
		manager.setCurrentSwiper(null);
		SimulatedCard.reset();
	}

	private Screen connect(DeviceType type) {
		return connect(type, new Screen());
	}

	private Screen connect(DeviceType type, Screen screen) {
		manager.addListener(screen);
		assertTrue(SwiperManager.connectSwiper(app, type, null));
		assertTrue(manager.load(TransType.NORMAL_TRANS));
		manager.startPolling(7);
		screen.next("0,0");
		assertEquals(SimulatedCard.csn, manager.getCsn());
		return screen;
	}

	// The amount, the card and the PIN typed on the phone.
	private void takeCardAndPin(Screen screen) {
		manager.plugIn("0000001000", 7);
		screen.next("4,0");
		manager.startPolling(7);
		screen.next("1,0," + SimulatedCard.pan);
		manager.startSession(7);
		manager.setPin("123456", 7);
	}

	// A swipe (or a chip card) through each audio reader gives the card data set VPOS reads, from the simulated card.
	private void payWithEachReader() {
		for (DeviceType type : AUDIO) {
			Screen screen = connect(type);
			takeCardAndPin(screen);
			screen.next("2,0");
			HashMap<String, String> map = screen.map;
			assertEquals(type.name(), SimulatedCard.pan, SimulatedCard.decrypt(map.get("account")));
			assertEquals(type.name(), "123456", SimulatedCard.decrypt(map.get("pin")));
			assertEquals(type.name(), "0000001000", SimulatedCard.decrypt(map.get("amount")));
			assertEquals(type.name(), SimulatedCard.track2, SimulatedCard.decrypt(map.get("track2")));
			assertNotNull(type.name(), map.get("dynamicKeyData"));
			if (SimulatedCard.chip) {
				assertTrue(type.name(), map.get("dcdata").contains("9F26"));
				assertEquals(type.name(), "001", map.get("icnumber"));
			}
			manager.removeListener(screen);
		}
	}

	@Test
	public void magstripeSwipeThroughEachAudioReader() {
		payWithEachReader();
	}

	@Test
	public void chipCardThroughEachAudioReader() {
		SimulatedCard.chip = true;
		SimulatedCard.track2 = "6222020200112233445=29122200000000000";
		SimulatedCard.applications = new String[] {"PBOC DEBIT", "PBOC CREDIT"};
		payWithEachReader();
	}

	@Test
	public void cancelAndTimeoutComeBackAsSuch() {
		SimulatedCard.userAction = SimulatedCard.TIMEOUT; // nobody swipes
		for (DeviceType type : AUDIO) {
			Screen screen = connect(type);
			manager.startPolling(7);
			// the cancel button on the swipe screen, pressed while the reader waits
			TestSupport.waitFor(() -> {
				manager.stopPolling(7);
				return screen.heard.contains("1,1");
			});
			screen.heard.clear();
			manager.timeout = 1;
			manager.startPolling(7);
			screen.next("1,2");
			manager.timeout = 5;
			manager.removeListener(screen);
		}
	}

	// A card whose track 2 has no service code is read at once, without a card type.
	@Test
	public void swipeWithoutServiceCode() {
		SimulatedCard.track2 = "6222020200112233445=2912";
		for (DeviceType type : new DeviceType[] {DeviceType.BBPOS_VOICE, DeviceType.CMSET_VOICE}) {
			Screen screen = connect(type);
			manager.startPolling(7);
			screen.next("1,0," + SimulatedCard.pan);
			manager.removeListener(screen);
		}
	}

	// CMset: a MAC that the reader answers with an error is no MAC, not the one of the data before.
	@Test
	public void macErrorIsNoMac() {
		Screen screen = connect(DeviceType.CMSET_VOICE);
		manager.plugOut("0123456789", 7);
		screen.next("5,0");
		SimulatedCard.macError = true;
		manager.plugOut("9876543210", 7);
		// An error that comes before the reader call waits for it leaves the call to wait out its 30 s.
		for (int i = 0; i < 4 && screen.heard.isEmpty(); i++) {
			try {
				TestSupport.waitFor(() -> !screen.heard.isEmpty());
			} catch (AssertionError notYet) {
			}
		}
		assertEquals("[5,3]", screen.heard.toString());
	}

	// The reader unplugged while the user chooses the chip card's application: the choice is dropped.
	@Test
	public void applicationChosenAfterTheReaderIsGone() {
		SimulatedCard.chip = true;
		SimulatedCard.applications = new String[] {"PBOC DEBIT", "PBOC CREDIT"};
		Screen screen = connect(DeviceType.BBPOS_VOICE, new Screen() {
			public void onSwiperList(ArrayList<String> names, ApplicationSelectListener listener) {
				manager.setCurrentSwiper(null);
				super.onSwiperList(names, listener);
			}
		});
		takeCardAndPin(screen);
		TestSupport.waitFor(() -> screen.heard.contains("choose [借记卡, 信用卡]"));
	}

	// J14: plugging the reader in, choosing it: it connects and its CSN is taken; unplugging clears it.
	@Test
	public void plugInConnectsAndUnplugClears() {
		ServiceController<SwiperDetectService> service = Robolectric.buildService(SwiperDetectService.class).create();
		SwipeDevice screen = Robolectric.buildActivity(SwipeDevice.class).setup().get();
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		TestSupport.waitFor(DeviceInfo2::isPlugged);
		choose(screen, 0);
		TestSupport.waitFor(() -> SimulatedCard.csn.equals(DeviceInfo2.getCsn()));
		assertEquals(DeviceType.BBPOS_VOICE, manager.getDeviceType());

		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		TestSupport.waitFor(() -> manager.getDeviceType() == null);
		assertNull(DeviceInfo2.getCsn());
		assertFalse(DeviceInfo2.isPlugged());

		// plugged in again, the chosen model connects by itself and the open screen takes its CSN
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
		TestSupport.waitFor(() -> SimulatedCard.csn.equals(DeviceInfo2.getCsn()));
		service.destroy();
	}

	@Test
	public void incompatibleReaderIsRefused() {
		SimulatedCard.csn = "ZZT-0001";
		SwipeDevice screen = Robolectric.buildActivity(SwipeDevice.class).setup().get();
		DeviceInfo2.setPlugged(true);
		choose(screen, 0);
		tip(screen.getString(StringRes.device_with_incompatible));
		assertNull(DeviceInfo2.getCsn());
	}

	// J13: the model chosen from the list is connected and its name remembered.
	@Test
	public void chosenModelIsRemembered() {
		SwipeDevice screen = Robolectric.buildActivity(SwipeDevice.class).setup().get();
		DeviceInfo2.setPlugged(true);
		choose(screen, 1);
		TestSupport.waitFor(() -> manager.getDeviceType() == DeviceType.CMSET_VOICE);
		assertEquals(screen.getResources().getStringArray(com.midario.ui.IdResources.swipe_types)[1],
				screen.getSharedPreferences("data", 0).getString("SWIPER_TYPE", null));
	}

	// J13: configured to take the default model, the app asked for a reader connects the first one of the list.
	@Test
	public void defaultModelIsTaken() {
		SwipeDevice screen = Robolectric.buildActivity(SwipeDevice.class).setup().get();
		DeviceInfo2.setPlugged(true);
		ZZTConfig.swiperConfig.useDefaultSwiper = true;
		try {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			screen.runWithSwiper(TransType.NORMAL_TRANS, () -> { });
			tip(screen.getString(StringRes.inputswiper)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			TestSupport.waitFor(() -> manager.getDeviceType() == DeviceType.BBPOS_VOICE);
		} finally {
			ZZTConfig.swiperConfig.useDefaultSwiper = false;
		}
	}

	// J17: a low battery warns on the open screen; leaving a flow releases the reader, the next load builds it again.
	@Test
	public void lowBatteryWarnsAndReleaseClosesTheReader() {
		SwipeDevice screen = Robolectric.buildActivity(SwipeDevice.class).setup().get();
		connect(DeviceType.CMSET_VOICE);
		SimulatedCard.batteryLow = true;
		manager.startPolling(screen.getStartTime());
		tip(screen.getString(StringRes.battery_low_tips));

		screen.checkVersionAsync();
		TestSupport.waitFor(() -> manager.getDeviceType() == null);
		assertTrue(manager.load(TransType.NORMAL_TRANS));
		assertEquals(DeviceType.CMSET_VOICE, manager.getDeviceType());
	}

	// J16: without GPS the app asks for it; with it the server says whether the reader may be used, and a free one is
	// bound to the account once the user agrees.
	@Test
	public void readerStatusAndBinding() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		AccountInfo.setLoginInfo("13900139000", "13900139000", AccountStatus.SUCCESS, "");
		SimulatedCard.csn = "ZZT00000009";
		SwipeDevice screen = Robolectric.buildActivity(SwipeDevice.class).setup().get();
		DeviceInfo2.setPlugged(true);
		choose(screen, 0);
		tip(screen.getString(StringRes.message_alert_gps));

		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		choose(screen, 0);
		tip(screen.getString(StringRes.message_alert_bindswiper)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(DeviceInfo2::isLinked);

		SimulatedCard.csn = "ZZT00000001"; // the other merchant's reader
		choose(screen, 0);
		tip("该刷卡器已绑定其他商户，不能使用");
	}

	private static AlertDialog tip(String message) {
		AlertDialog[] d = new AlertDialog[1];
		TestSupport.waitFor(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && d[0].isShowing()
				&& message.equals(TestSupport.message(d[0])));
		return d[0];
	}

	private static void choose(SwipeDevice screen, int row) {
		((ListView) screen.findViewById(android.R.id.list)).setItemChecked(row, true);
		screen.findViewById(ViewIds.btn_confirm).performClick();
	}
}
