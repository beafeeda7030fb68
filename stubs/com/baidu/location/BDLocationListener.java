/*
 * Stand-in for the Baidu location SDK's (百度定位) BDLocationListener: receives the fixes of a LocationClient.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
