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

import com.midario.zztong.hp.account.AccountInfo;
import com.midario.zztong.hp.account.AccountStatus;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** J15: choosing a Bluetooth reader of the model from the paired and discovered devices. */
@RunWith(RobolectricTestRunner.class)
public class BTDeviceListTest {

	static BluetoothDevice device(String address, String name) {
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
		shadowOf(device).setName(name);
		return device;
	}

	@Test
	public void listsTheModelsReadersMarksTheLastUsedAndReturnsThePickedAddress() {
		AccountInfo.setLoginInfo("13800138000", "13800138000", AccountStatus.SUCCESS, "");
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		shadowOf(adapter).setBondedDevices(Collections.singleton(device("00:11:22:33:44:01", "M35-0001")));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BTDeviceListActivity.class)
				.putExtra(BTDeviceListActivity.EXTRA_NAME_FILTER, "M35")
				.putExtra(BTDeviceListActivity.EXTRA_DEVICE_NAME, "M35-0002");
		BTDeviceListActivity activity = Robolectric.buildActivity(BTDeviceListActivity.class, intent).setup().get();

		for (BluetoothDevice found : new BluetoothDevice[]{device("00:11:22:33:44:02", "M35-0002"),
				device("00:11:22:33:44:03", "Phone")}) {
			activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
		}
		shadowOf(android.os.Looper.getMainLooper()).idle();

		ListView list = (ListView) activity.findViewById(ViewIds.paired_devices);
		assertEquals(2, list.getAdapter().getCount());
		TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1);
		TextView lastUsed = (TextView) list.getAdapter().getView(1, null, list).findViewById(android.R.id.text1);
		assertEquals("M35-0001", first.getText().toString());
		assertEquals("M35-0002", lastUsed.getText().toString());
		assertNotEquals(first.getCurrentTextColor(), lastUsed.getCurrentTextColor());

		shadowOf(list).performItemClick(1);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("00:11:22:33:44:02",
				shadowOf(activity).getResultIntent().getStringExtra(BTDeviceListActivity.EXTRA_ADDRESS));
	}
}
