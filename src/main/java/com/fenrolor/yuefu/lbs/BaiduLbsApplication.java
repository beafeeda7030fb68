/*
 * Starts a one-shot location fix and stores the result as a CityCode in shared preferences. Each
 * static getLocation builds an instance, which registers a listener on a LocationClient and starts
 * it. The first fix goes to the listener, and then the client is unregistered and stopped. Without
 * a caller listener, the inner listener saves the city name and coordinates. A baseSetting request
 * then stores the server city map, inverts it to name-to-code, and stores the code for the city
 * held in the city field.
 */
package com.fenrolor.yuefu.lbs;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.CityCode;
import com.fenrolor.yuefu.request.ServerBaseSettingApiRequest;
import com.fenrolor.yuefu.request.ServerResponseCallBack;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduLbsApplication {

	private LocationClient mLocationClient;
	private BaiduLbsLocationClientListener listener;
	private BDLocationListener bdLocationListener;
	private Context context;
	private String city;
	/**
	 * Inverse of the server map: city name to code; a duplicate name keeps whichever code the key
	 * iterator yields last.
	 */
	private Map<String, String> reversalCityCodes = new HashMap<String, String>();


	/**
	 * True only for the one-argument constructor, the only path where the inner listener fills the
	 * city field that the server lookup needs.
	 */
	private boolean isInnerBaiduLbsLocationClientListener = false;

	private BaiduLbsApplication(Context context) {
		this.context = context;
		this.listener = this.getBaiduLbsLocationClientListener();
		this.mLocationClient = new LocationClient(context);
		this.initMyLocation();
		isInnerBaiduLbsLocationClientListener = true;
	}

	private BaiduLbsApplication(Context context,
			BaiduLbsLocationClientListener listener) {
		this.context = context;
		this.listener = listener;
		this.mLocationClient = new LocationClient(context);
		this.initMyLocation();
	}

	private void initMyLocation() {
		bdLocationListener = new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				listener.onReceive(location);
				// Unregistering after the first fix means the 1000 ms scan span does not deliver
				// repeated fixes through this listener.
				cancel();
				if (isInnerBaiduLbsLocationClientListener) {
					// Runs after listener.onReceive, so the city field is already set when the
					// server reply is parsed.
					loadCitySettingAndLBS();
				}
			}
		};
		this.mLocationClient.registerLocationListener(bdLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
		option.setCoorType("gcj02");
		option.setIsNeedAddress(true);
		this.mLocationClient.setLocOption(option);
	}

	public void location() {
		this.mLocationClient.start();
	}

	public void cancel() {
		this.mLocationClient.unRegisterLocationListener(bdLocationListener);
		this.mLocationClient.stop();
	}

	private void loadCitySettingAndLBS() {
		// 获取服务端城市列表，并以城市名称比对城市code
		ServerBaseSettingApiRequest serverBaseSettingApiRequest = new ServerBaseSettingApiRequest(
				context, "1", new ServerResponseCallBack() {

					@Override
					public void restart() {
					}

					@Override
					public void doResponse(Object result) {
						try {
							JSONObject data = (JSONObject) result;
							data = data.getJSONObject("cities");
							SharePreferencesUtils.storeLocatorCityData(context,
									data.toString());
							// The raw map is stored before parsing; any exception, such as a
							// non-JSONObject result or a missing cities key, is only logged.
							parserCityData(data);
							System.out.println("城市列表///" + data.toString());
						} catch (Exception e) {
							Log.i("yuefu",
									" 获取服务端城市数据异常 => " + e.getMessage());
						}
					}
				});
		
		serverBaseSettingApiRequest.doRequest();
	}

	@SuppressWarnings("rawtypes")
	private void parserCityData(JSONObject result) throws JSONException {
		Iterator iterator = result.keys();
		while (iterator.hasNext()) {
			// Keys are codes and values are names, e.g. {"A1":"Springfield"} maps Springfield to
			// A1.
			String code = (String) iterator.next();
			this.reversalCityCodes.put(result.getString(code), code);
		}
		CityCode cityCode = new CityCode();
		// A city name missing from the server values makes get return null, and a CityCode with a
		// null code is stored.
		cityCode.setCode(this.reversalCityCodes.get(city));
		SharePreferencesUtils.storeLbsCityCode(context, cityCode);
	}
	
	private BaiduLbsLocationClientListener getBaiduLbsLocationClientListener() {
		return new BaiduLbsLocationClientListener() {
			@Override
			public void onReceive(BDLocation lbsLocation) {
				city = lbsLocation.getCity();
				CityCode cityCode = new CityCode();
				cityCode.setCity(city);
				cityCode.setLongitude(lbsLocation.getLongitude());
				cityCode.setLatitude(lbsLocation.getLatitude());
				cityCode.setType(CityCode.Type.lacator);
				SharePreferencesUtils.storeLbsCityCode(context, cityCode);
			}
		};
	}

	/**
	 * The instance is not returned, so the only results are the shared-preference writes.
	 */
	public static void getLocation(Context context) {
		System.out.println("getLocation//"+context.toString());
		BaiduLbsApplication baiduLbsApplication = new BaiduLbsApplication(
				context);
		baiduLbsApplication.location();
	}
	public static void getLocation(Context context,
			BaiduLbsLocationClientListener listener) {
		BaiduLbsApplication baiduLbsApplication = new BaiduLbsApplication(
				context, listener);
		baiduLbsApplication.location();
	}
}
