package com.midario.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Picking a device in the list: discovery stops and the list returns the device's address and name
 * with RESULT_OK.
 */
class DeviceItemClickListener implements AdapterView.OnItemClickListener {
  final BTDeviceListActivity activity;

  DeviceItemClickListener(BTDeviceListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    activity.selectedDevice = activity.deviceAdapter.getDevice(position);
    android.bluetooth.BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
    Intent intent = new Intent();
    intent.putExtra(BTDeviceListActivity.EXTRA_ADDRESS, activity.selectedDevice.b());
    intent.putExtra(BTDeviceListActivity.EXTRA_NAME, activity.selectedDevice.a());
    activity.setResult(Activity.RESULT_OK, intent);
    activity.finish();
  }
}
