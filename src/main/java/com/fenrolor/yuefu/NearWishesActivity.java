/*
 * Lists wishes near the stored location page by page, filtered by gender and status. iniActionBar
 * adds a search icon and label and a filter popup. The popup's choice goes straight to
 * onNewIntent, which resets to page 1, stores the filter and calls requestData. requestData waits
 * a configured delay before run builds the JSON request. The callback clears the list on page 1,
 * appends the rows, refreshes the adapter and reports the row count to success.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnoro.adapter.NearWishesAdapter;
import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.CityCode;
import com.melnoro.yuefu.bean.DreamInfo;
import com.melnoro.yuefu.bean.IDreamInfo;
import com.drasalin.http.AsynJsonLoader;
import com.fenrolor.yuefu.view.PopupWindowShuaiXuan;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

//附近心愿

public class NearWishesActivity extends MyListViewActivity implements View.OnClickListener {
	public static final String Extra_gender = "gender";
	public static final String Extra_status = "status";

	private String gender;
	private int status;

	private ArrayList<DreamInfo> arrayList;
	private NearWishesAdapter nearWishesAdapter;

	@Override
	public void iniActionBar() {
		super.iniActionBar();
		ImageView image_right = (ImageView) findViewById(R.id.image_right);
		ViewGroup.LayoutParams layoutParams = image_right.getLayoutParams();

		// Copies the right image's layout params, so the search icon gets the same size.
		final ImageView image_search = new ImageView(context);
		image_search.setLayoutParams(layoutParams);
		image_search.setImageResource(R.drawable.selector_image_search);
		image_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context,SearchWishActivity.class));
			}
		});

		LinearLayout linear_actionbar = (LinearLayout) findViewById(R.id.linear_actionbar);
		// Both views are inserted at index 2. The text, added second, pushes the icon to index 3,
		// so the label appears before the icon.
		linear_actionbar.addView(image_search, 2);// 在标题栏第三个位置插入搜索图标
		TextView tv_search = new TextView(context);// 搜索图标前的字
		tv_search.setText("搜索");
		tv_search.setTextColor(Color.WHITE);
		tv_search.setTextSize(15);
		tv_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the label is forwarded to the icon, so both open SearchWishActivity.
				image_search.performClick();
			}
		});
		linear_actionbar.addView(tv_search, 2);

		View.OnClickListener rightImageListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current gender and status are handed to the popup along with the filter
				// callback.
				PopupWindowShuaiXuan.showPop(context, parent, findViewById(R.id.linear_actionbar), null, new ShuaiXuanLinearLayout.IFilter() {
					@Override
					public void change(String sex, int status) {
						PopupWindowShuaiXuan.dismissPop();
						// Builds an Intent by hand and passes it straight to onNewIntent instead
						// of starting an activity, so a filter change reuses the same reload path.
						onNewIntent(new Intent().putExtra(Extra_gender, sex).putExtra(Extra_status, status));
					}
				}, gender, status);
			}
		};

		MultiUtils.iniActionBar(this, parent, true, true, false, "首页", getResources().getString(R.string.title_activity_near_wishes),
				"筛选", null, R.drawable.selector_image_filter, rightImageListener);
		// Routes the left area to onClick. onBackPressed clicks this same view, so the back key
		// also finishes with the menuhide animation.
		parent.findViewById(R.id.linear_left).setOnClickListener(this);
	}

	@Override
	public void iniListView() {
		super.iniListView();

		mXListView.setBackgroundResource(R.color.bg);
		arrayList = new ArrayList<DreamInfo>();

		nearWishesAdapter = new NearWishesAdapter(context, arrayList);
		mXListView.setAdapter(nearWishesAdapter);
	}

	@Override
	public void requestData() {
		super.requestData();

		// 延迟一段时间后再请求数据

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				run();
			}
		};

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, getResources().getInteger(R.integer.config_activityDefaultDur));

	}

	private void run() {

		List<NameValuePair> list = new ArrayList<NameValuePair>();

		JSONObject jsonObject = new JSONObject();
		MultiUtils.put(jsonObject, "service", "dreamList");
		// currentPage and pageNum come from the base class. Page 1 also decides whether the
		// callback clears the list.
		MultiUtils.put(jsonObject, "pageNo", currentPage);
		MultiUtils.put(jsonObject, "pageRows", pageNum);
		MultiUtils.put(jsonObject, "token", loginUserInfo.getToken());

		JSONObject filter = new JSONObject();

		CityCode storeLbsCityCode = SharePreferencesUtils.getStoreLbsCityCode(context);
		Double latitude = storeLbsCityCode.getLatitude();
		Double longitude = storeLbsCityCode.getLongitude();

		MultiUtils.put(filter, "gpsLat", latitude.doubleValue());
		MultiUtils.put(filter, "gpsLng", longitude.doubleValue());
		// gender stays null and status stays 0 until a filter choice reaches onNewIntent.
		MultiUtils.put(filter, "gender", gender);
		MultiUtils.put(filter, "orderby", "");
		MultiUtils.put(filter, "status", status);

		MultiUtils.put(jsonObject, "filter", filter);

		// The whole request goes as a single form parameter named "api" that holds the JSON text.
		list.add(new BasicNameValuePair("api", jsonObject.toString()));

		new AsynJsonLoader().loadJson(Constant.server, list, new AsynJsonLoader.JsonCallback() {

			@Override
			public void restart() {
				connectTimeOut();
			}

			@Override
			public void parseJson(String json) {
				BeanBase beanBase = JsonParser.parse(json, IDreamInfo.class.getName());
				// A code of 0 is treated as success. Any other code takes the toast branch.
				if (beanBase.getCode() == 0) {

					IDreamInfo iDreamInfo = (IDreamInfo) beanBase.getData();

					// Clears only on page 1, so later pages append to rows already shown.
					if (currentPage == 1) {
						arrayList.clear();
					}

					if (iDreamInfo != null && iDreamInfo.getRows() != null) {
						arrayList.addAll(iDreamInfo.getRows());
						System.out.println("返回的结果:" + iDreamInfo.getRows());

					}

					nearWishesAdapter.notifyDataSetChanged();
					// Reports how many rows arrived. For example, 10 rows gives 10, and null data
					// or null rows gives 0, shown with the empty-list text.
					success(iDreamInfo != null && iDreamInfo.getRows() != null ? iDreamInfo.getRows().size() : 0, "附近心愿列表为空!");

				} else {
					MultiUtils.showToast(context, beanBase.getMessage());
					// On a server error the message is toasted and 0 rows are reported.
					success(0, "附近心愿列表为空!");
				}
			}
		});

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		currentPage = 1;

		gender = intent.getStringExtra(Extra_gender);
		// A missing status extra falls back to 0.
		status = intent.getIntExtra(Extra_status, 0);

		requestData();

	}

	@Override
	public void onBackPressed() {
		parent.findViewById(R.id.linear_left).performClick();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_left:
			finish();
			overridePendingTransition(0, R.anim.menuhide);
			
			break;

		default:
			break;
		}

	}
}
