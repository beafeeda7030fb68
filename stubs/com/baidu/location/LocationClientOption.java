/*
 * Stand-in for the Baidu location SDK's (百度定位) LocationClientOption. Only the address wish matters to the
 * stand-in LocationClient: it gives one fix per start, in the device's own coordinates.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	boolean isNeedAddress;

	public void setLocationMode(LocationMode mode) {
	}

	/**
	 * Ignored here. The real SDK repeats the fix at this interval.
	 */
	public void setScanSpan(int scanSpan) {
	}

	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
