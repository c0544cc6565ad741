/*
 * Walks through choosing a Bluetooth reader. On the reader-choice screen, row 4 is checked and
 * confirmed, which starts BTDeviceListActivity for a result. That activity is built from the
 * captured intent and fed ACTION_FOUND broadcasts for a discovered reader and a device named
 * Phone. The list must show exactly the bonded and the discovered M368 readers. Clicking a row
 * returns its address, and after that result is handed back, a new picker colours the last-picked
 * reader differently.
 */
package com.midario.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.landicorp.robert.comm.api.DeviceInfo;
import com.midario.TestSupport;
import com.midario.framework.swiper.SwiperManager;
import com.midario.zztong.hp.account.AccountInfo;
import com.midario.zztong.hp.account.AccountStatus;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** J15: choosing a Bluetooth reader of the model from the paired and discovered devices. */
@RunWith(RobolectricTestRunner.class)
public class BTDeviceListTest {

	/**
	 * The name is set on the shadow, so getName on the device returns it, as the list needs for
	 * filtering and display.
	 */
	static BluetoothDevice device(String address, String name) {
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
		shadowOf(device).setName(name);
		return device;
	}

	// The reader-choice screen: M368 chosen, its device list opens, the discovered readers are found.
	static BTDeviceListActivity openList(SwipeDevice choice) {
		((ListView) choice.findViewById(android.R.id.list)).setItemChecked(4, true);
		// Confirming starts the device list asynchronously, hence the wait below.
		choice.findViewById(ViewIds.btn_confirm).performClick();
		ShadowActivity.IntentForResult[] open = new ShadowActivity.IntentForResult[1];
		// The one-element array lets the lambda keep the intent it found. The wait ends once the
		// choice screen has started an activity for result.
		TestSupport.waitFor(() -> (open[0] = shadowOf(choice).getNextStartedActivityForResult()) != null);
		// Built from the captured intent, so whatever extras the choice screen put on it reach the
		// list.
		BTDeviceListActivity activity = Robolectric.buildActivity(BTDeviceListActivity.class, open[0].intent).setup().get();
		for (BluetoothDevice found : new BluetoothDevice[]{device("00:11:22:33:44:02", "M368-0002"),
				device("00:11:22:33:44:03", "Phone")}) {
			activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		}
		// Idling the main looper runs the ACTION_FOUND receivers before the list is inspected.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return activity;
	}

	static int colour(ListView list, int row) {
		// getView with a null convertView builds a new row. Its text1 colour shows whether the row
		// is marked.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(android.R.id.text1)).getCurrentTextColor();
	}

	@Test
	public void listsTheModelsReadersReturnsThePickedOneAndMarksItNextTime() {
		AccountInfo.setLoginInfo("13800138000", "13800138000", AccountStatus.SUCCESS, "");
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		// One bonded reader. The discovered one comes from openList.
		shadowOf(adapter).setBondedDevices(Collections.singleton(device("00:11:22:33:44:01", "M368-0001")));
		SwipeDevice choice = Robolectric.buildActivity(SwipeDevice.class).setup().get();
		BTDeviceListActivity activity = openList(choice);

		ListView list = (ListView) activity.findViewById(ViewIds.paired_devices);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("M368-0001", ((DeviceInfo) list.getAdapter().getItem(0)).a());
		assertEquals("M368-0002", ((DeviceInfo) list.getAdapter().getItem(1)).a());
		// Nothing has been picked yet, so both rows have the same colour.
		assertEquals(colour(list, 0), colour(list, 1));

		// Row 1 is the discovered reader, so its address is the one expected in the result.
		shadowOf(list).performItemClick(1);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("00:11:22:33:44:02",
				shadowOf(activity).getResultIntent().getStringExtra(BTDeviceListActivity.EXTRA_ADDRESS));
		// The result is passed back to the choice screen as Android would. The colour check below
		// depends on that screen receiving the pick.
		shadowOf(choice).receiveResult(activity.getIntent(), Activity.RESULT_OK, shadowOf(activity).getResultIntent());

		// the reader is gone; a new choice screen's list marks the one picked last
		SwiperManager.getInstance().setCurrentSwiper(null);
		// A new choice screen and picker. The bonded and discovered readers appear again in the
		// same order.
		ListView again = (ListView) openList(Robolectric.buildActivity(SwipeDevice.class).setup().get())
				.findViewById(ViewIds.paired_devices);
		// Row 1, picked last time, now differs in colour from row 0.
		assertNotEquals(colour(again, 0), colour(again, 1));
	}
}
