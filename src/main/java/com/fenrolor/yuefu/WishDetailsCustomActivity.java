/*
 * Shows one wish's detail screen: a header with the creator's info, remaining days and money,
 * cover video, thank-you text, a custom title and an image list, then a paged list of supporter
 * comments, with a support and comment bar fixed below. iniActionBar reads the DreamInfo from the
 * intent. iniListView builds the footer, the header and both adapters. requestData then sends two
 * async requests: dreamDetail copies fresh fields into the shared dreamInfo and redraws the header
 * through updateHeaderView, and commentList fills the comment list. dreamInfo and imageList are
 * updated in place because adapters and helpers hold the same objects.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melveren.yuefu.photo.VideoPlayerContainer2;
import com.melnoro.adapter.StylesDetailsAdapter;
import com.melnoro.adapter.WishDetailsAdapter;
import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.CityCode;
import com.melnoro.yuefu.bean.DreamDetailVo;
import com.melnoro.yuefu.bean.DreamInfo;
import com.melnoro.yuefu.bean.DreamRaiseVo;
import com.melnoro.yuefu.bean.ProductDetailBaseImgVo;
import com.melnoro.yuefu.bean.ProductInfo;
import com.melnoro.yuefu.dialog.HuiBaoDialog;
import com.fenrolor.yuefu.view.NoScrollListView;
import com.fenrolor.yuefu.view.PopupWindowSendMsg;
import com.drasalin.http.AsynJsonLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WishDetailsCustomActivity extends MyListViewActivity implements View.OnClickListener {

	/**
	 * Extra key under which callers pass the Serializable DreamInfo; onNewIntent reads the same
	 * key.
	 */
	public static final String Extra_dreamInfo = "dreamInfo";
	/**
	 * Updated in place by requestHeaderInfo; WishDetailsAdapter and the MultiUtils delete-wish
	 * helpers get this same object, so they see the refreshed fields.
	 */
	private DreamInfo dreamInfo;
	private WishDetailsAdapter adapter;
	/**
	 * Backing list for the comment adapter; page 1 replaces its contents and later pages append to
	 * it.
	 */
	private ArrayList<DreamRaiseVo> arrayList;
	private View footer_wish_details;
	private LinearLayout linear_huiBao;
	private View headerView;
	// 头像
	private ImageView image_userIcon;
	// 昵称/时间
	private TextView tv_nickName, tv_date, tv_complete;
	// 性别checkBox
	private CheckBox checkBox_sex;
	// 图标icon
	private ImageView image_angle;
	// 距离/已答报人数
	private TextView tv_km, tv_nums;
	// 封面视频
	private VideoPlayerContainer2 videoPlayerContainer2;
	// 回报
	private TextView tv_huiBao;
	// 剩余金额
	private TextView tv_leftMoney;

	private TextView tv_supportWish;
	private NoScrollListView noScrollListView1;
	private String dreamTitle;
	private ArrayList<ProductDetailBaseImgVo> imageList;
	private StylesDetailsAdapter stylesDetailsAdapter;
	private TextView tv_title;

	@Override
	public void iniActionBar() {
		super.iniActionBar();
		dispatchTouchEvent = false;
		MultiUtils
				.iniActionBar(this, parent, true, true, false, "返回",
						getResources().getString(R.string.title_activity_wish_details), "分享", null,
						R.drawable.details_share_normal2, this);
		findViewById(R.id.linear_left).setOnClickListener(this);

		// Must be set here, before iniListView hands dreamInfo to the adapters and before
		// requestData reads its id.
		dreamInfo = (DreamInfo) getIntent().getSerializableExtra(Extra_dreamInfo);
	}

	private void iniFooter() {
		footer_wish_details = getLayoutInflater().inflate(R.layout.footer_wish_details, null);
		// 参与梦想
		tv_supportWish = (TextView) footer_wish_details.findViewById(R.id.tv_supportWish);
		tv_supportWish.setOnClickListener(this);
		// The support button stays disabled until the detail response arrives; updateHeaderView
		// enables it unless the status is 7 or 9.
		tv_supportWish.setClickable(false);
		MultiUtils.iniPingLun(context, parent, footer_wish_details, mXListView);
		((LinearLayout) parent).addView(footer_wish_details);
	}

	private void share() {
		// The share text depends on the logged-in user's gender: "m", in any letter case, picks
		// the first text, and any other value, including null, picks the second.
		String title = dreamInfo.getDesc();
		String text = "";
		if ("m".equalsIgnoreCase(loginUserInfo.getGender())) {
			text = "听说拥有它能增加逼格，我也来一发。";
		} else {
			text = "小时候向大人许愿要东西，总是说明天就给我买，可是明天常常没有到来，不知道这个心愿，明天会实现吗？";
		}
		String url = "http://www.app-host.example/yf/share/index?dreamId=" + dreamInfo.getId();
		MultiUtils.showShare(context, title, text, url);
	}

	@Override
	public void iniListView() {
		super.iniListView();
		iniFooter();
		mXListView.setBackgroundResource(R.color.bg);
		// 初始化headerView
		headerView = getLayoutInflater().inflate(R.layout.header_wish_details_custom, null);
		iniHeaderView(headerView);

		arrayList = new ArrayList<DreamRaiseVo>();
		adapter = new WishDetailsAdapter(context, arrayList, parent, footer_wish_details, dreamInfo);
		mXListView.addHeaderView(headerView);
		mXListView.setAdapter(adapter);

	}

	@Override
	public void requestData() {
		super.requestData();
		// The detail request and the comment page are sent in parallel and can complete in either
		// order; each callback touches only its own state.
		requestHeaderInfo();

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		JSONObject json = new JSONObject();
		MultiUtils.put(json, "service", "commentList");
		MultiUtils.put(json, "dreamId", dreamInfo.getId());
		MultiUtils.put(json, "pageNo", currentPage);
		MultiUtils.put(json, "pageRows", pageNum);
		MultiUtils.put(json, "token", loginUserInfo.getToken());
		// The whole request JSON travels as a single form parameter named "api".
		nameValuePairs.add(new BasicNameValuePair("api", json.toString()));
		new AsynJsonLoader().loadJson(Constant.server, nameValuePairs, new AsynJsonLoader.JsonCallback() {

			@Override
			public void restart() {
				connectTimeOut();
				MultiUtils.showToast(context, "网络异常!");
			}

			@Override
			public void parseJson(String result) {
				BeanBase beanBase = JsonParser.parse(result, DreamRaiseVo.class.getName());
				if (beanBase.getCode() == 0) {
					// Resetting currentPage to 1, as onRestart and onNewIntent do, makes the next
					// response replace the old rows instead of appending to them.
					if (currentPage == 1) {
						arrayList.clear();
					}
					@SuppressWarnings("unchecked")
					ArrayList<DreamRaiseVo> data = (ArrayList<DreamRaiseVo>) beanBase.getData();
					if (data != null && data.size() > 0) {
						arrayList.addAll(data);
					}
					adapter.notifyDataSetChanged();
					/**
					 * 直接从消息中心进入。定位到评论列表
					 */
					if (currentTimeMillis2 == 0 && !TextUtils.isEmpty(getIntent().getStringExtra("fromMsg"))) {// 从消息中过来的
						mXListView.setSelection(2);
						currentTimeMillis2 = System.currentTimeMillis();
					}
					// Null data, empty data and error codes all report a count of 1 with the empty
					// message; for example, 5 rows report 5.
					if (data == null) {
						success(1, "暂时没有支持的人!");
					} else {
						int size = data.size();
						if (size == 0) {
							size = 1;
						}
						success(size, "暂时没有支持的人!");
					}

				} else {
					success(1, "暂时没有支持的人!");
				}
			}
		});

	}

	/**
	 * Both timestamps are only tested for zero versus nonzero, as once-per-intent flags for the
	 * fromMsg handling.
	 */
	private long currentTimeMillis;
	private long currentTimeMillis2;

	private void requestHeaderInfo() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		JSONObject json = new JSONObject();
		MultiUtils.put(json, "service", "dreamDetail");
		MultiUtils.put(json, "id", dreamInfo.getId());
		MultiUtils.put(json, "token", loginUserInfo.getToken());
		// The location sent is the stored map-located city, not a fresh GPS fix.
		CityCode cityCode = SharePreferencesUtils.getStoreLbsCityCode(context);// 地图定位城市
		MultiUtils.put(json, "gpsLat", cityCode.getLatitude().doubleValue());// 当前纬度
		MultiUtils.put(json, "gpsLng", cityCode.getLongitude().doubleValue());// 当前经度

		MultiUtils.put(json, "bannerId", getIntent().getStringExtra("bannerId"));// 轮播广告的编号
		/*
		 * 防止重复发送报告
		 */
		if (currentTimeMillis == 0) {
			MultiUtils.put(json, "fromMsg", getIntent().getStringExtra("fromMsg"));
		}
		currentTimeMillis = System.currentTimeMillis();

		nameValuePairs.add(new BasicNameValuePair("api", json.toString()));
		new AsynJsonLoader().loadJson(Constant.server, nameValuePairs, new AsynJsonLoader.JsonCallback() {

			@Override
			public void restart() {
				connectTimeOut();
				MultiUtils.showToast(context, "连接异常!");
			}

			@Override
			public void parseJson(String result) {
				BeanBase beanBase = JsonParser.parse(result, DreamDetailVo.class.getName());
				// On an error code or null data the header is left as it was, with no message.
				if (beanBase.getCode() == 0 && beanBase.getData() != null) {
					DreamDetailVo data = (DreamDetailVo) beanBase.getData();
					if (data != null) {
						// Copies the server fields into the shared dreamInfo. Note that goal comes
						// from productPrice and product from productName.
						dreamInfo.setLeftDay(data.getLeftDay());
						dreamInfo.setLeftMoney(data.getLeftMoney());
						dreamInfo.setDesc(data.getDesc());
						dreamInfo.setDistance(data.getDistance());
						dreamInfo.setProcess(data.getProcess());
						dreamInfo.setRaisePerson(data.getRaisePerson());
						dreamInfo.setRepay(data.getRepay());
						dreamInfo.setProductId(data.getProductId());
						dreamInfo.setGoal(data.getProductPrice());
						dreamInfo.setProduct(data.getProductName());
						dreamInfo.setProductLogoPath(data.getProductLogoPath());
						dreamInfo.setImgPaths(data.getImgPaths());
						dreamInfo.setYueke(data.getYueke());
						dreamInfo.setYuekeId(data.getYuekeId());
						dreamInfo.setYuekeGender(data.getYuekeGender());
						dreamInfo.setYuekeLevel(data.getYuekeLevel());
						dreamInfo.setYuekeLogoPath(data.getYuekeLogoPath());
						dreamInfo.setYuekeStatus(dreamInfo.getYuekeStatus());
						dreamInfo.setYuekeStatus(data.getYuekeStatus());
						dreamInfo.setYuekeRole(data.getYuekeRole());
						dreamInfo.setMediaPath(data.getMediaPath());
						dreamInfo.setPhotoPath(data.getPhotoPath());
						dreamInfo.setProductType(data.getProductType());
						dreamInfo.setStatus(data.getStatus());

						// customDream
						dreamTitle = data.getDreamTitle();
						List<ProductDetailBaseImgVo> dreamDescList = data.getDreamDescList();
						// Cleared and refilled rather than replaced, because StylesDetailsAdapter
						// holds this same list instance.
						imageList.clear();
						if (dreamDescList != null && dreamDescList.size() > 0) {
							imageList.addAll(dreamDescList);
						}

						updateHeaderView();
					}
				}
			}
		});
	}

	private void updateHeaderView() {
		// 头像：
		String yuekeLogoPath = dreamInfo.getYuekeLogoPath();
		if (!TextUtils.isEmpty(yuekeLogoPath)) {
			MultiUtils.getSmallUserLogo(image_userIcon, yuekeLogoPath);
		}

		// 图标
		Integer yuekeRole = dreamInfo.getYuekeRole();
		// The role icon is hidden for a null or 0 role and shown for any other value.
		if (yuekeRole == null || yuekeRole == 0) {
			image_angle.setVisibility(View.GONE);
		} else {
			image_angle.setVisibility(View.VISIBLE);
		}

		Integer yuekeStatus = dreamInfo.getYuekeStatus();
		if (yuekeStatus != null) {
			yuekeStatus.intValue();
		}

		// 昵称
		tv_nickName.setText(dreamInfo.getYueke());
		// 参与梦想:
		if (dreamInfo.getStatus() != null && (dreamInfo.getStatus() == 7 || dreamInfo.getStatus() == 9)) {
			tv_supportWish.setClickable(false);
			tv_supportWish.setSelected(false);
		} else {
			tv_supportWish.setClickable(true);
			tv_supportWish.setSelected(true);
		}
		// 剩余天数
		String leftDay;
		if (dreamInfo.getLeftDay() == null) {
			leftDay = "0";
		} else {
			leftDay = dreamInfo.getLeftDay().toString();
		}

		tv_date.setText("剩余" + leftDay + "天");
		// Three or fewer days marks the label as selected. For example, 2 shows "剩余2天" selected. A
		// null value shows 0 but stays unselected.
		if (dreamInfo.getLeftDay() != null && dreamInfo.getLeftDay() <= 3) {
			tv_date.setSelected(true);
		} else {
			tv_date.setSelected(false);
		}

		// 完成/时间
		if (dreamInfo.getStatus() != null && dreamInfo.getStatus() == 7) {
			tv_complete.setVisibility(View.VISIBLE);
			tv_date.setVisibility(View.INVISIBLE);
		} else {
			tv_complete.setVisibility(View.INVISIBLE);
			tv_date.setVisibility(View.VISIBLE);
		}

		// 性别
		String yuekeGender = dreamInfo.getYuekeGender();
		// This check is case-sensitive, unlike the gender check in share, so only a lowercase "m"
		// ticks the box.
		if ("m".equals(yuekeGender)) {
			checkBox_sex.setChecked(true);
		} else {
			checkBox_sex.setChecked(false);
		}

		// 距离
		tv_km.setText((TextUtils.isEmpty(dreamInfo.getDistance()) ? 0 : dreamInfo.getDistance().toString()) + "km");
		// 已答报
		tv_nums.setText((dreamInfo.getRaisePerson() == null ? "0" : dreamInfo.getRaisePerson().toString()));
		// 封面视频

		MultiUtils.fillVideoPlayerContainer2(videoPlayerContainer2, dreamInfo);
		// 回报
		String repay = dreamInfo.getRepay();
		if (!TextUtils.isEmpty(repay)) {
			// The thank-you text gets a coloured label prefix through Html.fromHtml; empty or null
			// text hides the whole row.
			tv_huiBao.setText(Html.fromHtml("<font color=\"#fe4e32\">答谢:</font>" + dreamInfo.getRepay()));
			linear_huiBao.setVisibility(View.VISIBLE);
		} else {
			linear_huiBao.setVisibility(View.GONE);
		}

		// 剩余金额:
		tv_leftMoney.setText("￥" + (dreamInfo.getLeftMoney() == null ? 0 : dreamInfo.getLeftMoney().toString()));

		// customDream
		if (!TextUtils.isEmpty(dreamTitle)) {
			tv_title.setText(dreamTitle);
		}
		// Redraws the image list after requestHeaderInfo has refilled imageList.
		stylesDetailsAdapter.notifyDataSetChanged();

		// Opened from a message with fewer than two list headers, the inner image list scrolls to
		// its last item.
		if (mXListView.getHeaderViewsCount() < 2 && !TextUtils.isEmpty(getIntent().getStringExtra("fromMsg"))) {// 从消息中过来的
			noScrollListView1.setSelection(stylesDetailsAdapter.getCount() - 1);
		}

		// The delete-wish area appears only to the wish's creator (login user id equals yuekeId)
		// and only while the status is 1.
		if (loginUserInfo.getId().equals(dreamInfo.getYuekeId()) && dreamInfo.getStatus() != null
				&& dreamInfo.getStatus() == 1) {
			headerView.findViewById(R.id.linear_deleteWish).setVisibility(View.VISIBLE);
			MultiUtils.updateDeleteWish(parent, headerView, context, dreamInfo);
		} else {
			headerView.findViewById(R.id.linear_deleteWish).setVisibility(View.GONE);
		}
	}

	private void iniHeaderView(View convertView) {
		// 头像
		image_userIcon = (ImageView) convertView.findViewById(R.id.circleImageView1);
		image_userIcon.setOnClickListener(this);
		// 昵称/答报时间
		tv_nickName = (TextView) convertView.findViewById(R.id.tv_nickName);
		tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		tv_complete = (TextView) convertView.findViewById(R.id.tv_complete);
		// 性别
		checkBox_sex = (CheckBox) convertView.findViewById(R.id.checkBox_sex);
		// 图标icon
		image_angle = (ImageView) convertView.findViewById(R.id.image_angle);
		// 距离/已答报人数
		tv_km = (TextView) convertView.findViewById(R.id.tv_km);
		tv_nums = (TextView) convertView.findViewById(R.id.tv_nums);

		// 封面视频
		videoPlayerContainer2 = (VideoPlayerContainer2) convertView.findViewById(R.id.videoPlayerContainer2);
		videoPlayerContainer2.findViewById(R.id.rectImageView1).setOnClickListener(this);
		// 回报
		linear_huiBao = (LinearLayout) convertView.findViewById(R.id.linear_huiBao);
		tv_huiBao = (TextView) convertView.findViewById(R.id.tv_huiBao);
		tv_huiBao.setOnClickListener(this);
		// Zeroes the bottom margin of the thank-you text; the cast assumes the layout's params are
		// MarginLayoutParams.
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tv_huiBao.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.bottomMargin = 0;
			tv_huiBao.setLayoutParams(layoutParams);
		}
		convertView.findViewById(R.id.tv_bottomTimeLine).setVisibility(View.VISIBLE);
		// 剩余金额
		tv_leftMoney = (TextView) convertView.findViewById(R.id.tv_leftMoney);

		customDream(convertView);

		// Wires the header's delete-wish controls to the current dreamInfo object;
		// updateHeaderView later refreshes them through updateDeleteWish.
		MultiUtils.iniDeleteWish(convertView, convertView, context, dreamInfo);
	}

	private void customDream(View convertView) {

		// customDream详细内容：
		tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		noScrollListView1 = (NoScrollListView) convertView.findViewById(R.id.noScrollListView1);
		// Created here so it exists before any detail response calls clear on it; iniHeaderView
		// must run before requestData.
		imageList = new ArrayList<ProductDetailBaseImgVo>();
		stylesDetailsAdapter = new StylesDetailsAdapter(context, imageList);
		noScrollListView1.setDividerHeight(0);
		noScrollListView1.setBackgroundResource(R.color.bg);
		noScrollListView1.setAdapter(stylesDetailsAdapter);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The screen switches wishes only if the new intent carries a DreamInfo. Then setIntent
		// makes later getIntent reads (fromMsg, bannerId) see the new extras, both flags reset and
		// both requests rerun. Without one, only the page number resets.
		currentPage = 1;
		DreamInfo newDreamInfo = (DreamInfo) intent.getSerializableExtra(Extra_dreamInfo);
		if (newDreamInfo != null) {
			dreamInfo = newDreamInfo;
			setIntent(intent);
			currentTimeMillis = 0;
			currentTimeMillis2 = 0;
			requestData();
		}
		System.out.println("onNewIntent/心愿详情/" + (dreamInfo != null ? dreamInfo.getId() : null));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen reloads the header and the first comment page, so changes made
		// on other screens show up.
		currentPage = 1;
		requestData();
	}

	/**
	 * Returns null while no DreamInfo is loaded.
	 */
	public String getDreamId() {
		String dreamId = null;
		if (dreamInfo != null) {
			dreamId = dreamInfo.getId();
		}
		return dreamId;
	}

	@Override
	public void onClick(View v) {
		// Any click while the send-message panel is showing only closes it, restores the
		// comment/support bar and hides the keyboard; the clicked view's own action is skipped.
		if (footer_wish_details != null && footer_wish_details.findViewById(R.id.linear_sendMsg).isShown()) {
			footer_wish_details.findViewById(R.id.linear_pingLun2support).setVisibility(View.VISIBLE);
			footer_wish_details.findViewById(R.id.linear_sendMsg).setVisibility(View.GONE);
			PopupWindowSendMsg.hideSoftInputFromWindow(context, parent);
		} else {
			switch (v.getId()) {

			case R.id.linear_left:
				finish();
				break;
			// The share icon set up in the action bar by iniActionBar.
			case R.id.image_right:// 分享
				share();
				break;
			case R.id.tv_supportWish: {
				Intent intent = new Intent(context, SupportWishActivity.class);
				// Passes the dreamInfo as last refreshed by the detail request.
				intent.putExtra("dreamInfo", dreamInfo);
				startActivity(intent);
			}
				break;

			case R.id.circleImageView1: {
				String yuekeId = dreamInfo.getYuekeId();
				// Nothing happens when the creator id is empty.
				if (!TextUtils.isEmpty(yuekeId)) {
					Intent intent = new Intent(context, PersonalCenterActivity.class);
					intent.putExtra("userId", yuekeId);
					startActivity(intent);
				}
			}
				break;
			case R.id.linear_product:
				// 进入商品详情
				Intent intent = new Intent(context, StylesDetailsActivity.class);
				// Builds the product from dreamInfo fields filled by the detail response; the
				// product name fills two constructor arguments.
				ProductInfo productInfo = new ProductInfo(dreamInfo.getProductId(), dreamInfo.getProduct(),
						dreamInfo.getProductLogoPath(), dreamInfo.getProduct(), dreamInfo.getGoal());
				intent.putExtra("ProductInfo", productInfo);
				context.startActivity(intent);
				break;
			case R.id.tv_huiBao:
				// 查看回报
				new HuiBaoDialog(context, R.style.MyDialog).show();
				break;
			}
		}

	}
}
