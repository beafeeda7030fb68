/*
 * Lists the user's delivery addresses in the list view from MyListViewActivity, with an empty
 * DeliveryAddr kept as the last entry to serve as the "add address" row. If the intent carries a
 * dream id, the title switches to confirm mode and the id is passed to the adapter. Each onResume
 * fetches the list again with a "deliveryAddrList" request, rebuilding the entries and appending
 * the placeholder. onNewIntent merges a single address sent back in an intent.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.melnoro.adapter.ManageDeliveryAddrAdapter;
import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.DeliveryAddr;
import com.drasalin.http.AsynJsonLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ManageDeliveryAddrActivity extends MyListViewActivity {
	private ManageDeliveryAddrAdapter adapter;
	private List<DeliveryAddr> deliveryAddrs = new ArrayList<DeliveryAddr>();
	public static String Extra_dreamId = "Extra_dreamId";
	/**
	 * Read in iniActionBar, so the adapter built in iniListView receives it only if iniActionBar
	 * runs first.
	 */
	private String dreamId;//如果这个参数不为空，则是选择地址
	@Override
	public void iniActionBar() {
		super.iniActionBar();
		dreamId=getIntent().getStringExtra(Extra_dreamId);
		String title="管理收货地址";
		if(!TextUtils.isEmpty(dreamId)){
			title="确认收货地址";
		}
		MultiUtils.iniActionBar(this, parent, true, true, false, "返回", title, null, null, null, null);
		// Until the first load returns, the list holds only this placeholder entry.
		initAddButton();
	}

	@Override
	public void iniListView() {
		super.iniListView();
		adapter = new ManageDeliveryAddrAdapter(this, loginUserInfo, deliveryAddrs,dreamId);
		mXListView.setAdapter(adapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id, cast to int, is compared with the last index, which holds the
				// placeholder. Only that row opens the add screen.
				int index = (int) id;
				if (index == deliveryAddrs.size() - 1) {
					startActivity(new Intent(context, AddDeliveryAddrActivity.class));
				}
			}
		});
		mXListView.setBackgroundColor(context.getResources().getColor(R.color.bg));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DeliveryAddr extra = (DeliveryAddr) intent.getSerializableExtra(DeliveryAddr.class.getName());
		if (extra != null) {
			
			// Matching uses DeliveryAddr.equals. A match is replaced at the same index. A new
			// address is appended after the placeholder, so [A, B, placeholder] plus C becomes [A,
			// B, placeholder, C].
			if (deliveryAddrs.contains(extra)) {
				int indexOf = deliveryAddrs.indexOf(extra);
				deliveryAddrs.remove(indexOf);
				deliveryAddrs.add(indexOf, extra);
			} else {
				deliveryAddrs.add(extra);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadAdd();
		System.out.println("onResume/////");
	}

	private void initAddButton() {
		DeliveryAddr deliveryAddr = new DeliveryAddr();
		deliveryAddrs.add(deliveryAddr);
	}

	private void loadAdd() {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		try {
			JSONObject jb = new JSONObject();
			jb.put("service", "deliveryAddrList");
			jb.put("token", loginUserInfo.getToken());
			values.add(new BasicNameValuePair("api", jb.toString()));
			AsynJsonLoader asynJsonLoader = new AsynJsonLoader();
			asynJsonLoader.loadJson(Constant.server, values, new AsynJsonLoader.JsonCallback() {
				@Override
				public void restart() {
					MultiUtils.showToast(context, "网络异常!");
				}

				@Override
				public void parseJson(String json) {
					BeanBase beanBase = JsonParser.parse(json, DeliveryAddr.class.getName());
					if (beanBase.getData() != null) {
						// Cleared only when the reply has data, then refilled and the placeholder
						// re-added, so it ends last. When data is null, the current list stays and
						// the server message is shown.
						deliveryAddrs.clear();
						List<DeliveryAddr> deliveryAddrs1 = (List<DeliveryAddr>) beanBase.getData();
						if (deliveryAddrs1 != null && deliveryAddrs1.size() > 0) {
							for (DeliveryAddr deliveryAddr : deliveryAddrs1) {
								deliveryAddrs.add(deliveryAddr);
							}
						}
						initAddButton();
						adapter.notifyDataSetChanged();
					} else {// 加载失败
						MultiUtils.showToast(context, beanBase.getMessage());
					}
					// Runs on both branches. It ends the loading state and turns off
					// pull-to-refresh and load-more, since the list is loaded only on resume.
					success(1, "加载收货地址完毕");
					mXListView.setPullRefreshEnable(false);
					mXListView.setPullLoadEnable(false);
					Log.i("yuefu", " deliveryAddrList => " + json);
				}
			});
		} catch (Exception e) {
			// Handles exceptions thrown while building the JSON or calling loadJson, and ends the
			// loading state the same way as the callback does.
			success(1, "加载收货地址失败");
			mXListView.setPullRefreshEnable(false);
			mXListView.setPullLoadEnable(false);
			Log.e("yuefu", " deliveryAddrList => " + e.getMessage());
		}
	}
}
