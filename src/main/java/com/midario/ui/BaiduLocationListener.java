/*
 * Receives location fixes from the location SDK, logs a diagnostic summary and, when the fix
 * carries any address part, stores latitude, longitude and a joined address in the shared session
 * parameters. The listener keeps no state of its own beyond the application reference; each
 * callback works only on the location it is handed.
 */
package com.midario.ui;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.midario.framework.AppLog;
import com.midario.framework.SessionParams;
import com.midario.zztong.hp.config.ZZTConfig;

public class BaiduLocationListener implements BDLocationListener {
  final ZZTApplication application;

  public BaiduLocationListener(ZZTApplication application) {
    this.application = application;
  }

  public void onReceiveLocation(BDLocation location) {
    // A null fix is ignored, so the session values keep whatever an earlier fix stored.
    if (location != null) {
      StringBuffer sb = new StringBuffer(256);
      sb.append("time : ");
      sb.append(location.getTime());
      sb.append("\nerror code : ");
      sb.append(location.getLocType());
      sb.append("\nlatitude : ");
      sb.append(location.getLatitude());
      sb.append("\nlontitude : ");
      sb.append(location.getLongitude());
      sb.append("\nradius : ");
      sb.append(location.getRadius());
      // Speed and satellite count are logged only for GPS fixes and the address string only for
      // network fixes; other fix types get just the common fields.
      if (location.getLocType() == BDLocation.TypeGpsLocation) {
        sb.append("\nspeed : ");
        sb.append(location.getSpeed());
        sb.append("\nsatellite : ");
        sb.append(location.getSatelliteNumber());

      } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
        sb.append("\naddr : ");
        sb.append(location.getAddrStr());
      }
      double latitude = location.getLatitude();
      double longitude = location.getLongitude();

      AppLog.d("Location", sb.toString());// 位置加载完成
      // Non-empty address parts are joined with '|' in province, city, district, street, number
      // order, e.g. only province and city give "Province|City"; with an empty province and a city
      // present the result starts with '|'.
      StringBuilder address = new StringBuilder(100);
      if (!TextUtils.isEmpty(location.getProvince())) {
        address.append(location.getProvince());
      }
      if (!TextUtils.isEmpty(location.getCity())) {
        address.append('|').append(location.getCity());
      }
      if (!TextUtils.isEmpty(location.getDistrict())) {
        address.append('|').append(location.getDistrict());
      }
      if (!TextUtils.isEmpty(location.getStreet())) {
        address.append('|').append(location.getStreet());
      }
      if (!TextUtils.isEmpty(location.getStreetNumber())) {
        address.append('|').append(location.getStreetNumber());
      }
      AppLog.d("mzhao", "address:" + address.toString());
      // Coordinates are stored only together with a non-empty address, so a fix without any
      // address part leaves the earlier session location untouched.
      if (!TextUtils.isEmpty(address.toString())) {
        SessionParams.getInstance().put("latitude", Double.valueOf(latitude));
        SessionParams.getInstance().put("longtitude", Double.valueOf(longitude));
        SessionParams.getInstance().put("address", address.toString());
      } else if (ZZTConfig.profile.locationRequired) {
      }
    }
  }

}
