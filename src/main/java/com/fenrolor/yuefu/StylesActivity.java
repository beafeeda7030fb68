/*
 * Shows a paged list of either gifts (position 0) or photo sets (position 1), chosen by the
 * "position" intent extra. iniActionBar reads that extra and the stored city, and iniListView
 * picks the matching adapter over a shared list. Both requestData and onNewIntent go through
 * loadProductData, whose callback adds the returned rows to the list. The city name and its
 * listener are passed to the action bar only when position is not 0; the listener opens
 * LocatorActivity. A CityCode that arrives through onNewIntent updates the label, reloads the list
 * and is saved.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnoro.adapter.GiftAdapter;
import com.melnoro.adapter.XieZhenAdapter;
import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.CityCode;
import com.melnoro.yuefu.bean.IProductInfo;
import com.melnoro.yuefu.bean.ProductInfo;
import com.melnoro.yuefu.bean.UserInfo;
import com.fenrolor.yuefu.request.ServerProductListApiRequest;
import com.fenrolor.yuefu.request.ServerResponseCallBack;

import java.util.ArrayList;

// 礼物 写真 界面
public class StylesActivity extends MyListViewActivity {
	private int position;// 传递过来的位置 ，用来知道当前是哪个界面
	/**
	 * The list shared with the adapter: page 1 replaces its contents and later pages extend it.
	 */
	private ArrayList<ProductInfo> arrayList;
	private BaseAdapter stylesAdapter;
	private CityCode currentCityCode;
	/**
	 * Empty-list messages indexed by position: 0 for gifts, 1 for photo sets.
	 */
	private String[] titles = new String[] { "礼物列表为空!" , "写真列表为空!"};
	@Override
	public void iniActionBar() {
		super.iniActionBar();
		// 城市名称
		String cityName = null;
		// The stored city gives both the action bar label and the code sent with each request.
		currentCityCode = SharePreferencesUtils.getStoreLbsCityCode(context);
		cityName = currentCityCode.getCity();
		// 城市监听
		View.OnClickListener cityListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LocatorActivity.class);
				// Passes this class name to LocatorActivity as the caller.
				intent.putExtra("fromActivityClassName", StylesActivity.class.getName());
				startActivity(intent);
			}
		};
		// Set here, then read by iniListView and loadProductData to choose the adapter, the empty
		// message and the request type.
		position = getIntent().getIntExtra("position", 0);
		String midTitle = null;
		String title = getIntent().getStringExtra("title");
		// Falls back to the title_activity_styles string when no title extra is given.
		if (TextUtils.isEmpty(title)) {
			midTitle = getResources().getString(R.string.title_activity_styles);
		} else {
			midTitle = title;
		}
		if (position == 0) {
			// 礼物界面不显示城市
			MultiUtils.iniActionBar(this, parent, true, true, false, "首页",midTitle, null, null, null, null);
		} else {
			MultiUtils.iniActionBar(this, parent, true, true, false, "首页",midTitle, cityName, cityListener, null, null);
		}
	}

	@Override
	public void iniListView() {
		super.iniListView();
		arrayList = new ArrayList<ProductInfo>();
		if (position == 0) {
			stylesAdapter = new GiftAdapter(context,arrayList);
		} else if (position == 1) {
			stylesAdapter = new XieZhenAdapter(context,arrayList);
		}
		mXListView.setAdapter(stylesAdapter); // 设置Adapter
	}

	@Override
	public void requestData() {
		super.requestData();
		loadProductData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only an intent carrying a CityCode changes anything; any other intent is ignored.
		CityCode cityCode = (CityCode) intent.getSerializableExtra(CityCode.class.getName());
		if(cityCode != null){
			TextView tv_rightTitle = (TextView) parent.findViewById(R.id.tv_rightTitle);
			tv_rightTitle.setText(cityCode.getCity());
			currentCityCode = cityCode;
			loadProductData();// 刷新数据
			Log.i("yuefu", "  风格 onNewIntent ");
			 // Saved after the reload starts; the request already reads currentCityCode, so this
			 // order does not change what is sent.
			 SharePreferencesUtils.storeLbsCityCode(context,cityCode);// 刷新城市。
		}
	}
	// 加载风格数据
	private void loadProductData() {
		UserInfo loginUserInfo = SharePreferencesUtils.getLoginUserInfo(context);
		ServerProductListApiRequest remote = new ServerProductListApiRequest(context,loginUserInfo,new ServerResponseCallBack() {
			@Override
			public void restart() {
				connectTimeOut();
			}
			@Override
			public void doResponse(Object result) {
				// Page 1 clears the list first, so a refresh replaces the rows while later pages
				// append.
				if (currentPage == 1)arrayList.clear();
				IProductInfo base = (IProductInfo) result;
				if (base != null) {
					ArrayList<ProductInfo> rows = base.getRows();
					if (rows != null) {
						arrayList.addAll(rows);
					}
					stylesAdapter.notifyDataSetChanged();
					// The row count, or 0 when rows or the whole result is null, goes to success
					// together with this screen's empty message.
					if (rows != null) {
						success(rows.size(),titles[position]);
					} else {
						success(0,titles[position]);
					}
				}else{
					success(0,titles[position]);
				}
			}
		});
		// The first page asks for 9 rows and later pages for DEFAULT_PAGENUM. For example,
		// currentPage 1 sends pageNo "1" and pageRows "9".
		if (currentPage == 1) {
			pageNum = 9;
		} else {
			pageNum = DEFAULT_PAGENUM;
		}
		remote.setPageNo(currentPage + "");
		remote.setPageRows(pageNum + "");
		remote.setCityCode(currentCityCode.getCode());
		// Any position other than 0 requests "xiezhen".
		remote.setType(position == 0 ? "liwu":"xiezhen");// 礼物0 写真1
		remote.doRequest();
	}
}
