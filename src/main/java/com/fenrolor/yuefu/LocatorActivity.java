/*
 * Lists the cities the server supports, puts the device's current city at the top, and sends the
 * tapped city to the activity that opened this one. City data comes from a local cache when one is
 * present, and is fetched from the server every time. The fresh copy is cached, but it is parsed
 * only when the cache was missing or unreadable. Each parse rebuilds cityCodes and a name-to-code
 * map, then requests the device location. The located city is looked up in that map and inserted
 * first.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.location.BDLocation;
import com.melnoro.adapter.LocatorCitysAdapter;
import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.CityCode;
import com.fenrolor.yuefu.lbs.BaiduLbsApplication;
import com.fenrolor.yuefu.lbs.BaiduLbsLocationClientListener;
import com.fenrolor.yuefu.request.ServerBaseSettingApiRequest;
import com.fenrolor.yuefu.request.ServerResponseCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocatorActivity extends MyListViewActivity {
	private LocatorCitysAdapter adapter;

	private List<CityCode> cityCodes = new ArrayList<CityCode>();
	/**
	 * True once cityCodes holds parsed data; a remote result is parsed only while this is false.
	 */
	private boolean isLoaded = true;
	private Handler handler = new Handler();
	/**
	 * City name to code, the reverse of the server map, used to give the located city its code.
	 */
	private Map<String , String> reversalCityCodes = new HashMap<String, String>();

	@Override
	public void iniActionBar() {
		super.iniActionBar();
		// Fully qualified class name of the screen to return to; it is started again with the
		// chosen city.
		fromActivityClassName = getIntent().getStringExtra("fromActivityClassName");
		MultiUtils.iniActionBar(this, parent, true, true, true, "选择城市",
				null, null, null, null);
	}
	
	private String fromActivityClassName;

	@Override
	public void iniListView() {
		super.iniListView();
		adapter = new LocatorCitysAdapter(this, cityCodes);
		mXListView.setAdapter(adapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The row id, not the position, selects the entry in cityCodes.
				int index = (int) id;
				Log.i(LogTag.tag, " .. 选择城市点解了 => " + position + " " + cityCodes.get(index).getCity() + " " + cityCodes.get(index).getCode() + " " + id);
				String code = cityCodes.get(index).getCode();
				// Entries without a code can't be chosen. This includes a located city whose name
				// is not in reversalCityCodes, because that lookup returns null.
				if(null == code || code.trim().length() == 0)
				{
					MultiUtils.showToast(context, "还未开通该城市，去其它城市看看吧。");
					return ;
				}
				getBackToFromeActivityClassName(cityCodes.get(index));
			}
		});

		requestCityData();
		
		mXListView.setPullRefreshEnable(false);
	}
	
	private void getBackToFromeActivityClassName(CityCode cityCode){
		try {
			// Any failure here, such as a missing or unknown class name, is only logged, and the
			// screen stays open.
			Class<?> actitivyClazz = Class.forName(fromActivityClassName);
			Intent intent = new Intent(context, actitivyClazz);

			intent.putExtra(CityCode.class.getName(), cityCode);
			
			startActivity(intent);
			finish();
		} catch (Exception e) {
			Log.e(LogTag.tag , " ... 点选城市时异常 > " + e.getMessage() , e);
		}
	}
	
	private void requestCityData(){
		try {
			String cityData = SharePreferencesUtils.getLocatorCityData(context);
			if(null == cityData)
			{
				isLoaded = false;
				Log.i(LogTag.tag, "  城市数据缓存为空");
			}else{
				parserCityData(new JSONObject(cityData));
			}
			// Fetched even when the cache parsed, so the stored copy stays current for the next
			// visit.
			loadRemoteCityData();
		} catch (Exception e) {
			Log.e(LogTag.tag, e.getMessage() , e);
			// 缓存的城市数据无法解析时仍从服务端加载
			isLoaded = false;
			loadRemoteCityData();
		}
	}
	
	private void loadRemoteCityData(){
		ServerBaseSettingApiRequest remote = new ServerBaseSettingApiRequest(context, "1", new ServerResponseCallBack() {
			@Override
			public void restart() {
			}
			@Override
			public void doResponse(Object result) {
				try {
					JSONObject data = (JSONObject)result;
					data = data.getJSONObject("cities");
					// Only the cities object is cached, in the same shape that parserCityData
					// reads back.
					SharePreferencesUtils.storeLocatorCityData(context, data.toString());
					if(!isLoaded)
					{
						isLoaded = true;
						parserCityData(data);
					}
				} catch (Exception e) {
					Log.i(LogTag.tag, " 获取服务端城市数据异常 => " + e.getMessage());
				}
			}
		});
		remote.doRequest();
	}
	
	private void parserCityData(JSONObject data) throws JSONException{
		this.cityCodes.clear();
		CityCode citie = new CityCode();
		String code = null;
		Iterator<String> keys = data.keys();
		while(keys.hasNext()){
			code = keys.next();
			citie =  new CityCode();
			citie.setCode(code);
			citie.setCity(data.getString(code));
			citie.setType(CityCode.Type.city);
			this.reversalCityCodes.put(data.getString(code), code);
			cityCodes.add(citie);
		}
		// After the loop, one extra entry of type more is appended, reusing the last key and its
		// city name.
		citie = new CityCode();
		citie.setCode(code);
		citie.setCity(data.getString(code));
		citie.setType(CityCode.Type.more);
		cityCodes.add(citie);
		
		lbs();
	}
	
	private void lbs(){
		BaiduLbsApplication.getLocation(this, new BaiduLbsLocationClientListener() {
			
			@Override
			public void onReceive(BDLocation lbsLocation) {
				String city = lbsLocation.getCity();
				CityCode cityCode = new CityCode();
				// The code is looked up by city name; it is null when the located name is not a
				// listed city.
				cityCode.setCode(reversalCityCodes.get(city));
				cityCode.setCity(city);
				cityCode.setType(CityCode.Type.lacator);
				cityCode.setLongitude(lbsLocation.getLongitude());
				cityCode.setLatitude(lbsLocation.getLatitude());
				// The located city goes before all others, and the list is scrolled to it.
				cityCodes.add(0, cityCode);
				SharePreferencesUtils.storeLbsCityCode(context, cityCode);
				// The location arrives through a listener, so the list refresh is posted to the
				// handler created with this activity.
				handler.post(new Runnable() {
					@Override
					public void run() {
						success(1, "");
						adapter.notifyDataSetChanged();
						mXListView.setSelection(0);
					}
				});
			}
		});
	}
}
