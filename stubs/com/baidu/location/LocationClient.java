/*
 * Stand-in for the Baidu location SDK's (百度定位) LocationClient: a device location service. Once started, it hands
 * its listeners (on the main looper) a BDLocation made from what the device reports: the newest last known
 * location of Android's LocationManager, and, when the option asks for the address, the city name
 * (Address.getLocality()) from android.location.Geocoder. With no last known location there is no fix and no call.
 * Tests set the location with Robolectric's ShadowLocationManager.setLastKnownLocation and the city with
 * shadowOf(LocationClient.getGeocoder(context)).setFromLocation(addresses).
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	private static Geocoder geocoder;
	private static Context geocoderContext;

	private Context context;
	private LocationClientOption option = new LocationClientOption();
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	/** The device's Geocoder this client asks for city names, one per application. */
	public static Geocoder getGeocoder(Context context) {
		Context app = context.getApplicationContext();
		if (geocoderContext != app) {
			geocoderContext = app;
			geocoder = new Geocoder(app, Locale.CHINA);
		}
		return geocoder;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				locate();
			}
		});
	}

	public void stop() {
		started = false;
	}

	private void locate() {
		if (!started) {
			return;
		}
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		for (String provider : locationManager.getAllProviders()) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null && (last == null || location.getTime() > last.getTime())) {
				last = location;
			}
		}
		if (last == null) {
			return;
		}
		String city = null;
		// The city comes from the device's Geocoder here. The real SDK resolves the address on its
		// own servers.
		if (option.isNeedAddress) {
			try {
				List<Address> addresses = getGeocoder(context).getFromLocation(last.getLatitude(),
						last.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					city = addresses.get(0).getLocality();
				}
			} catch (IOException e) {
				// 无法解析地址: 定位结果没有城市
			}
		}
		BDLocation location = new BDLocation(last.getLatitude(), last.getLongitude(), city);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}
}
