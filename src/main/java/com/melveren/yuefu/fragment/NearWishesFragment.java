package com.melveren.yuefu.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrolor.yuefu.Constant;
import com.melnoro.adapter.NearWishesAdapter;
import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.Navigation;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.CityCode;
import com.melnoro.yuefu.bean.DreamInfo;
import com.melnoro.yuefu.bean.IDreamInfo;
import com.fenrolor.yuefu.MainActivity;
import com.fenrolor.yuefu.MessageListActivity;
import com.fenrolor.yuefu.R;
import com.fenrolor.yuefu.ShuaiXuanLinearLayout;
import com.fenrolor.yuefu.easemob.HxInit;
import com.fenrolor.yuefu.easemob.HxMainListener;
import com.fenrolor.yuefu.view.PopupWindowShuaiXuan;
import com.drasalin.http.AsynJsonLoader;
import com.drasalin.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 描述：附近的心愿
 */

public class NearWishesFragment extends MyListViewFragment2 implements
		View.OnClickListener {
	public static final String Extra_gender = "gender";// 性别
	public static final String Extra_status = "status";// 状态
	private View actionBar;// 上下标题栏
	private ArrayList<DreamInfo> arrayList;
	private NearWishesAdapter nearWishesAdapter;
	private String gender;// 性别
	private int status;// 状态
	private TextView tv_middleTitle;
	private TextView tv_msgNum;
	private Navigation navigation;// 导航器
	private long currentTimeMillis;

	/**
	 * 描述：重写ActionBar
	 * 
	 */
	@Override
	public void iniActionBar() {
		super.iniActionBar();
		LinearLayout linearLayout = (LinearLayout) parent;
		// Replaces the first child of parent, which super.iniActionBar() is expected to have
		// added, with the index action bar. It must run after the super call.
		linearLayout.removeViewAt(0);
		actionBar = getActivity().getLayoutInflater().inflate(
				R.layout.actionbar_index, null);
		linearLayout.addView(actionBar, 0);

		View.OnClickListener rightImageListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, MessageListActivity.class));
			}
		};

		parent.findViewById(R.id.image_left).setOnClickListener(this);
		parent.findViewById(R.id.frame_right).setOnClickListener(
				rightImageListener);
		// tv_msgNum must be found before HxMainListener is built below, because the listener is
		// given this view.
		tv_msgNum = (TextView) parent.findViewById(R.id.tv_rightTitle);
		iniMiddleTitle();
		// 改变布局高度
		changeHeight();
		HxInit.onInit(getActivity());
		hxMainListener = new HxMainListener(context, MessageListActivity.class,
				tv_msgNum);
		hxMainListener.onCreate();
	}

	/**
	 * 改变布局高度
	 */
	private void changeHeight() {
		final LinearLayout linear_actionbar = (LinearLayout) parent
				.findViewById(R.id.linear_actionbar);
		// Heights are zero until the first layout pass, so the resize waits for a global layout
		// callback.
		linear_actionbar.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						int actionBarHeight = linear_actionbar.getHeight();
						// A zero height means the bar is not measured yet, so the resize is
						// skipped.
						if (actionBarHeight != 0) {
							Rect outRect1 = new Rect();
							getActivity().getWindow().getDecorView()
									.getWindowVisibleDisplayFrame(outRect1);
							int statusBarHeight = outRect1.top;
							int contenttop = getActivity().getWindow()
									.findViewById(Window.ID_ANDROID_CONTENT)
									.getTop();
							// The title bar is the gap between the content top and the status bar,
							// e.g. 75 - 75 = 0 when there is none.
							int titleBarHeight = contenttop - statusBarHeight;
							Log.v("onGlobalLayout", "statusBarHeight = "
									+ statusBarHeight + ", titleBarHeight = "
									+ titleBarHeight);

							FrameLayout frame_dataDownloading = (FrameLayout) parent
									.findViewById(R.id.frame_dataDownloading);
							// The loading frame fills the screen below both bars, e.g. 1920 - 0 -
							// 144 = 1776 px.
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									Utils.getInstance().getDisplayMetrics(
											getActivity()).heightPixels
											- titleBarHeight
											- linear_actionbar.getHeight());
							frame_dataDownloading
									.setLayoutParams(layoutParams);
						}

						// The listener is removed after the first callback even when the height
						// was zero, so the resize is tried at most once.
						linear_actionbar.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);

					}
				});
	}

	/** 描述：上下标题栏 ,包含筛选 */
	private void iniMiddleTitle() {
		tv_middleTitle = (TextView) parent.findViewById(R.id.tv_middleTitle);
		tv_middleTitle.setText("心愿池");
		tv_middleTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A filter change closes the popup and goes through onNewIntent, like an incoming
				// intent.
				ShuaiXuanLinearLayout.IFilter iFilter = new ShuaiXuanLinearLayout.IFilter() {

					@Override
					public void change(String sex, int status) {
						PopupWindowShuaiXuan.dismissPop();
						Intent intent = new Intent();
						intent.putExtra(NearWishesFragment.Extra_gender, sex);
						intent.putExtra(NearWishesFragment.Extra_status, status);
						onNewIntent(intent);
					}
				};

				PopupWindowShuaiXuan.showPop(getActivity(), parent, actionBar,
						tv_middleTitle, iFilter, gender, status);

			}
		});
	}

	/**
	 * 描述：初始化ListView，包含HeaderView
	 */
	@Override
	public void iniListView() {
		super.iniListView();
		mXListView.setBackgroundResource(R.color.bg);
		arrayList = new ArrayList<DreamInfo>();
		nearWishesAdapter = new NearWishesAdapter(context, arrayList);

		View headerView = LayoutInflater.from(context).inflate(
				R.layout.navigation, null);
		navigation = new Navigation(headerView, context, mXListView,
				nearWishesAdapter);
		navigation.iniNavigation();
		mXListView.addHeaderView(headerView);
		mXListView.setAdapter(nearWishesAdapter);

	}

	/**
	 * 描述：请求数据
	 */
	@Override
	public void requestData() {
		super.requestData();
		run();
	}

	/**
	 * 描述：请求数据
	 */

	private void run() {
		// The navigator is reset only for a first page that was not produced by a filter change.
		if (currentPage == 1 && !isOnNewIntent) {// 如果是第一页且不是筛选后的第一页
			navigation.iniNavigation();// 初始化导航器
		}
		System.out.println("请求数据:gender:" + gender + "status:" + status);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		JSONObject jsonObject = new JSONObject();

		MultiUtils.put(jsonObject, "service", "dreamList");
		MultiUtils.put(jsonObject, "pageNo", currentPage);
		MultiUtils.put(jsonObject, "pageRows", pageNum);
		MultiUtils.put(jsonObject, "token", loginUserInfo.getToken());

		JSONObject filterJson = new JSONObject();
		CityCode cityCode = SharePreferencesUtils
				.getStoreLbsCityCode(context);
		Double gpsLat = cityCode.getLatitude();
		Double gpsLng = cityCode.getLongitude();
		// doubleValue() unboxes the stored coordinates, so a null latitude or longitude throws
		// NullPointerException.
		MultiUtils.put(filterJson, "gpsLat", gpsLat.doubleValue());
		MultiUtils.put(filterJson, "gpsLng", gpsLng.doubleValue());
		MultiUtils.put(filterJson, "gender", gender);
		MultiUtils.put(filterJson, "orderby", "");
		MultiUtils.put(filterJson, "status", status);
		MultiUtils.put(jsonObject, "filter", filterJson);

		BasicNameValuePair api = new BasicNameValuePair("api",
				jsonObject.toString());
		list.add(api);
		new AsynJsonLoader().loadJson(Constant.server, list,
				new AsynJsonLoader.JsonCallback() {

					@Override
					public void restart() {
						connectTimeOut();
					}

					@Override
					public void parseJson(String json) {
						BeanBase parse = JsonParser.parse(json,
								IDreamInfo.class.getName());
						// Code 0 means success. Any other code shows the server message and
						// reports zero rows.
						if (parse.getCode() == 0) {
							IDreamInfo data = (IDreamInfo) parse.getData();
							if (data != null && data.getRows() != null) {
								if (currentPage == 1) {
									if (isOnNewIntent) {// 如果是筛选后的第一页
										// A filtered first page keeps the old list when it has no
										// rows.
										if (data.getRows().size() > 0) {// 如果筛选有数据

											arrayList.clear();
										} else {
											// An empty filter result resets gender to "" and
											// status to 0, so the next request is unfiltered.
											gender = "";
											status = 0;

										}
									} else {
										arrayList.clear();
									}
								}
								// Rows are appended. On an empty filtered first page nothing is
								// added and the previous list stays.
								arrayList.addAll(data.getRows());

								System.out.println("返回的结果:" + data.getRows());
							}

							nearWishesAdapter.notifyDataSetChanged();
							// The row count of this page only, or 0 when data or rows are null.
							NearWishesFragment.this
									.success(
											(data == null || data.getRows() == null ? 0
													: data.getRows().size()), "暂时没有相关的心愿哦~");
						} else {
							MultiUtils.showToast(context, parse.getMessage());
							NearWishesFragment.this.success(0, "暂时没有相关的心愿哦~");
						}

					}
				});

	}

	/**
	 * Forces a first-page request with the new filter. A missing extra gives a null gender and
	 * status 0.
	 */
	protected void onNewIntent(Intent intent) {
		isOnNewIntent = true;
		currentPage = 1;
		gender = intent.getStringExtra(NearWishesFragment.Extra_gender);
		status = intent.getIntExtra(NearWishesFragment.Extra_status, 0);
		requestData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.image_left:
			// The side menu opens only when the host is MainActivity.
			if (getActivity() != null && getActivity() instanceof MainActivity) {
				((MainActivity) getActivity()).showLeft();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 未读消息管理
	 */
	private HxMainListener hxMainListener;

	@Override
	public void onResume() {
		super.onResume();
		if (hxMainListener != null) {
			hxMainListener.onResume();
		}
		// Zero means this is the first resume, so there is no reload. Later resumes fetch
		// everything loaded so far as one page: with 3 pages of 10, page 1 is requested with 30
		// rows, and the old page is kept in tempCurrentPage.
		if (currentTimeMillis != 0) {
			tempCurrentPage = currentPage;
			pageNum *= currentPage;
			currentPage = 1;
			requestData();
		}
		this.currentTimeMillis = System.currentTimeMillis();
	}

	@Override
	public void onStop() {
		super.onStop();
		navigation.onStop();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		if (hxMainListener != null) {
			hxMainListener.onDestroy();
		}
	}

}
