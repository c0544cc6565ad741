/*
 * Application singleton that tracks which activities are in the foreground and collects the
 * device's position for BaiduLocationListener. requestLocation asks the GPS and network providers
 * for a fix. Each fix goes to report, which builds a BDLocation on a background thread, adds a
 * reverse-geocoded address, and posts the result back to the main thread. releaseResources stops
 * the location updates and clears the reader and session state.
 */
package com.midario.ui;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.midario.framework.AppLog;
import com.midario.framework.SessionParams;
import com.midario.framework.swiper.SwiperManager;
import com.midario.zztong.hp.device.DeviceInfo2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public class ZZTApplication extends Application {
	/**
	 * Assigned in onCreate; getInstance returns null before Application.onCreate has run.
	 */
	public static ZZTApplication instance;
	/** The Bluetooth reader the user picked (ME368). */
	public BluetoothDevice bluetoothDevice;
	/**
	 * Weak keys let destroyed activities drop out once they are collected, without an explicit
	 * remove. A stopped activity stays in the map as false until then.
	 */
	private final Map<Activity, Boolean> activityStates = new WeakHashMap<>();
	private final BaiduLocationListener locationListener = new BaiduLocationListener(this);
	/**
	 * Main-looper handler, so BaiduLocationListener always runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Passed both to requestSingleUpdate and to removeUpdates, so releaseResources can cancel any
	 * fresh fix still pending.
	 */
	private final LocationListener androidListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			report(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static ZZTApplication getInstance() {
		return instance;
	}

	/** running: the activity is in the foreground (onResume) or not (onStop). */
	public void putActivityState(Activity activity, boolean running) {
		activityStates.put(activity, running);
	}

	/** Whether any activity is in the foreground; false means the app went to the background. */
	public boolean hasFlaggedActivity() {
		// True if at least one activity last reported true; an empty map gives false.
		return activityStates.containsValue(Boolean.TRUE);
	}

	/** Takes the position from Android's location providers and hands it with its address to BaiduLocationListener. */
	public void requestLocation() {
		LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		try {
			// Checked in this order, GPS first. Each enabled provider may report its cached fix at
			// once and then one fresh fix, so one call can deliver up to four locations.
			for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
				if (lm.isProviderEnabled(provider)) {
					Location last = lm.getLastKnownLocation(provider);
					if (last != null) {
						report(last);
					}
					lm.requestSingleUpdate(provider, androidListener, Looper.getMainLooper());
				}
			}
		} catch (SecurityException e) {
			// The missing permission ends the loop, so any provider after the one that threw is
			// skipped.
			AppLog.warn("ZZTApplication", "no location permission", e);
		}
	}

	private void report(final Location location) {
		// Runs on a new thread because Geocoder.getFromLocation blocks while it looks up the
		// address.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BDLocation bd = new BDLocation();
				// The fix time is in epoch milliseconds and is formatted in the device's default
				// time zone; Locale.US keeps the digits ASCII.
				bd.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime())));
				// Any provider that is not GPS is labelled as a network fix.
				bd.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
						? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
				bd.setLatitude(location.getLatitude());
				bd.setLongitude(location.getLongitude());
				bd.setRadius(location.getAccuracy());
				bd.setSpeed(location.getSpeed());
				// A fix without extras, or without a "satellites" key, gets 0.
				bd.setSatelliteNumber(location.getExtras() == null ? 0 : location.getExtras().getInt("satellites"));
				try {
					List<Address> found = new Geocoder(ZZTApplication.this, Locale.CHINA)
							.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if (found != null && !found.isEmpty()) {
						Address a = found.get(0);
						bd.setProvince(a.getAdminArea());
						bd.setCity(a.getLocality());
						bd.setDistrict(a.getSubLocality());
						bd.setStreet(a.getThoroughfare());
						bd.setStreetNumber(a.getSubThoroughfare());
						bd.setAddrStr(a.getAddressLine(0));
					}
				} catch (Exception e) {
					// A failed lookup only costs the address; the fix is still delivered below.
					AppLog.warn("ZZTApplication", "no address for the position", e);
				}
				// When no address part was found, the coordinates are used as the street, for
				// example "31.23042,121.47370".
				if (bd.getProvince() == null && bd.getCity() == null && bd.getStreet() == null) {
					// Without a geocoder the coordinates stand for the address.
					bd.setStreet(String.format(Locale.US, "%.5f,%.5f", location.getLatitude(), location.getLongitude()));
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						locationListener.onReceiveLocation(bd);
					}
				});
			}
		}, "geocode").start();
	}

	/** On exit or logout: stops location updates, lets go of the reader and forgets the session. */
	public void releaseResources() {
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(androidListener);
		// The reader is disconnected before DeviceInfo2 forgets its CSN and MAC.
		SwiperManager.getInstance().disconnect();
		DeviceInfo2.clear();
		SessionParams.getInstance().clear();
	}
}
