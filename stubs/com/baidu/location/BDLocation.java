/*
 * Stand-in for the Baidu location SDK's (百度定位) BDLocation: a fix made by LocationClient from what the device
 * reports.
 */
package com.baidu.location;

public class BDLocation {

	private double latitude;
	private double longitude;
	private String city;

	BDLocation(double latitude, double longitude, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}
}
