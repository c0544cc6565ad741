package com.midario.ui;

import android.view.View;

/**
 * The back arrow of the device list: leaves without a device (RESULT_CANCELED).
 */
class BackClickListener implements View.OnClickListener {
  final BTDeviceListActivity activity;

  BackClickListener(BTDeviceListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.finish();
  }
}
