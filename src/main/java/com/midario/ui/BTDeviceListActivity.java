/*
 * Lists Bluetooth devices from a discovery scan so the user can pick one. onCreate sets
 * RESULT_CANCELED and reads an optional name filter (default "ME30") and a device name from the
 * intent. It builds a DeviceListAdapter from them, registers discoveryReceiver for found and
 * finished broadcasts and, if Bluetooth is on, starts a scan. onDeviceFound adds each DeviceInfo
 * it is given only once, and row taps go to a DeviceItemClickListener. onDestroy cancels the scan,
 * clears the adapter and unregisters the receiver.
 */
package com.midario.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midario.framework.AppLog;
import com.midario.framework.swiper.adapter.DeviceListAdapter;
import com.landicorp.robert.comm.api.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class BTDeviceListActivity extends ZZTong {

  /**
   * These are intent extra keys. EXTRA_NAME_FILTER replaces deviceNameFilter only when it is
   * non-empty, and EXTRA_DEVICE_NAME is handed to the adapter.
   */
  public static String EXTRA_ADDRESS     = "address";
  public static String EXTRA_NAME        = "name";
  public static String EXTRA_NAME_FILTER = "name_filter";
  public static String EXTRA_DEVICE_NAME = "device_name";

  String               deviceNameFilter  = "ME30";
  List<BluetoothDevice> discoveredDevices = new ArrayList<BluetoothDevice>();

  private TextView     titleView;
  private ImageView    leftBarView;

  DeviceListAdapter deviceAdapter;
  DeviceInfo selectedDevice;
  private String deviceName;

  @Override
  protected boolean isTitleEnabled() {
    return false;
  };

  public void OnCancel(View view) {
    finish();
  }

  public void onDeviceFound(DeviceInfo di) {
    // A null DeviceInfo, or one whose a() is null, is ignored.
    if ((di != null) && (di.a() != null)) {
      AppLog.info("discoverOneDevice", di.a());
      boolean ishave = false;
      // Linear scan of the adapter: a device counts as already listed only when both a() and b()
      // equal an existing entry's, so a match on just one of them still adds a new row.
      for (int i = 0; i < deviceAdapter.getCount(); i++) {
        DeviceInfo existing = deviceAdapter.getDevice(i);
        if (existing.b().equals(di.b()) && existing.a().equals(di.a())) {
          ishave = true;
        }
      }
      if (ishave == false)
        deviceAdapter.addDevice(di);
    }

  }

  public void onDiscoveryComplete() {
    AppLog.info("discoverComplete", "**********discoverComplete******");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setContentView(LayoutRes.btdevice_list);
    super.onCreate(savedInstanceState);
    // Callers get RESULT_CANCELED unless a later step sets another result, for example when the
    // page closes through OnCancel.
    setResult(Activity.RESULT_CANCELED);
    if ((getIntent() != null) && (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_NAME_FILTER)))) {
      deviceNameFilter = getIntent().getStringExtra(EXTRA_NAME_FILTER);
    }

    titleView = (TextView) findViewById(ViewIds.title);
    titleView.setText("选择设备");
    leftBarView = (ImageView) findViewById(ViewIds.left_bar);
    leftBarView.setOnClickListener(new BackClickListener(this));
    deviceName = getIntent().getStringExtra(EXTRA_DEVICE_NAME);
    deviceAdapter = new DeviceListAdapter(this, deviceNameFilter);
    deviceAdapter.setDeviceName(deviceName);
    ListView devices = (ListView) findViewById(ViewIds.paired_devices);
    devices.setAdapter(deviceAdapter);
    devices.setOnItemClickListener(itemClickListener);

    // Register for broadcasts when a device is discovered
    IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
    // One receiver is registered under two filters; the single unregisterReceiver call in
    // onDestroy removes both registrations.
    this.registerReceiver(discoveryReceiver, filter);

    // Register for broadcasts when discovery has finished
    filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
    this.registerReceiver(discoveryReceiver, filter);
    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    // With Bluetooth off no scan is started. The user only sees a toast, and the list stays empty.
    if (bluetoothAdapter.isEnabled())
      restartDiscovery();
    else {
      Toast.makeText(this, getString(StringRes.please_open_bluetooth), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * The on-click listener for all devices in the ListView
   */
  private AdapterView.OnItemClickListener itemClickListener = new DeviceItemClickListener(this);

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Ensure we're not doing discovery anymore
    if (bluetoothAdapter != null) {
      // Cancelling here stops a scan that would otherwise keep running after the page is gone.
      bluetoothAdapter.cancelDiscovery();
    }
    if (deviceAdapter != null)
      deviceAdapter.clear();
    // Unregister broadcast listeners
    this.unregisterReceiver(discoveryReceiver);
  }

  /**
   * Created with the activity, so it already exists when onCreate registers it.
   */
  private final BroadcastReceiver discoveryReceiver = new BluetoothDiscoveryReceiver(this);
  private BluetoothAdapter        bluetoothAdapter;

  // 重新开始搜索蓝牙设备
  private void restartDiscovery() {
    // Any running scan is cancelled first so that startDiscovery begins a fresh one.
    if (bluetoothAdapter.isDiscovering()) {
      bluetoothAdapter.cancelDiscovery();
    }
    bluetoothAdapter.startDiscovery();
  }

}
