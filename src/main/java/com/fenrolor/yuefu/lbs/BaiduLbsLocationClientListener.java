/*
 * Callback that receives a single location fix.
 */
package com.fenrolor.yuefu.lbs;

import com.baidu.location.BDLocation;

public interface BaiduLbsLocationClientListener {
	public void onReceive(BDLocation lbsLocation);
}
