/*
 * Shows one wish: a list header with the owner, video, product, days and money left, a footer with
 * a support button, and a paged list of supporter comments below. iniActionBar reads the DreamInfo
 * from the intent, and iniListView then builds the footer, the header and the adapter, all of
 * which read that shared dreamInfo. requestData sends two separate async requests: dreamDetail
 * copies fresh fields into dreamInfo and redraws the header, while commentList fills arrayList
 * page by page. onNewIntent and onRestart go back to page 1 and reload. onClick first closes an
 * open message input before it handles any other tap.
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
import com.melnoro.adapter.WishDetailsAdapter;
import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.CityCode;
import com.melnoro.yuefu.bean.DreamDetailVo;
import com.melnoro.yuefu.bean.DreamInfo;
import com.melnoro.yuefu.bean.DreamRaiseVo;
import com.melnoro.yuefu.bean.ProductInfo;
import com.melnoro.yuefu.dialog.HuiBaoDialog;
import com.fenrolor.yuefu.view.PopupWindowSendMsg;
import com.drasalin.customView.ArrowTextView;
import com.drasalin.http.AsynJsonLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * dreamInfo must already be set by iniActionBar when iniListView runs, because iniHeaderView and
 * the adapter both read it.
 */
public class WishDetailsActivity extends MyListViewActivity implements
		View.OnClickListener {

	/**
	 * Lives in the footer, not the header; it stays unclickable until updateHeaderView has seen
	 * the wish status.
	 */
	private TextView tv_supportWish;

	private View headerView;

	private ImageView image_userIcon;

	private TextView tv_nickName;

	private TextView tv_date;

	private CheckBox checkBox_sex;

	private ImageView image_angle;

	private TextView tv_km;

	private TextView tv_nums;

	private VideoPlayerContainer2 videoPlayerContainer2;

	private ImageView image_productLogo;

	private TextView tv_productName;

	private TextView tv_productPrice;

	private LinearLayout linear_huiBao;

	private TextView tv_huiBao;

	private TextView tv_leftMoney;

	private TextView tv_complete;

	/**
	 * Same key is read in iniActionBar and onNewIntent and written when launching
	 * SupportWishActivity, so all three must stay in step.
	 */
	public static final String Extra_dreamInfo = "dreamInfo";

	private WishDetailsAdapter adapter;
	/**
	 * Backing list handed to the adapter; it is cleared and appended in place so the adapter keeps
	 * seeing the same instance.
	 */
	private ArrayList<DreamRaiseVo> arrayList;

	/**
	 * Mutated field by field by the dreamDetail response, so share, onClick and the product intent
	 * all read the latest server values.
	 */
	private DreamInfo dreamInfo;

	private View footer_wish_details;

	// Set once the "fromMsg" extra has been sent with the first header request of the current intent
	private long currentTimeMillis;

	// Set once the list has been scrolled for a message-opened screen
	private long currentTimeMillis2;

	@Override
	public void iniActionBar() {
		super.iniActionBar();
		dispatchTouchEvent = false;

		MultiUtils.iniActionBar(this, parent, true, true, false, "返回",
				getResources()
						.getString(R.string.title_activity_wish_details),
				"分享", null, R.drawable.details_share_normal2, this);

		findViewById(R.id.linear_left).setOnClickListener(this);

		// Later methods dereference dreamInfo without null checks, so the extra must be present
		// when the screen starts.
		dreamInfo = (DreamInfo) getIntent().getSerializableExtra(Extra_dreamInfo);
	}

	private void iniFooter() {
		footer_wish_details = this.getLayoutInflater().inflate(R.layout.footer_wish_details, null);

		tv_supportWish = (TextView) footer_wish_details.findViewById(R.id.tv_supportWish);
		tv_supportWish.setOnClickListener(this);
		// Set after setOnClickListener, which itself makes a view clickable, so the button stays
		// inert until the status is known.
		tv_supportWish.setClickable(false);

		MultiUtils.iniPingLun(context, parent, footer_wish_details, mXListView);

		((LinearLayout) parent).addView(footer_wish_details);
	}

	/**
	 * The share title is the wish text, and the body is chosen by the logged-in user's gender: "m"
	 * in any case picks the first text, anything else including null picks the second; the link
	 * carries the dream id.
	 */
	private void share() {
		String title = dreamInfo.getDesc();
		String text = null;
		if("m".equalsIgnoreCase(loginUserInfo.getGender())){
			text = "听说拥有它能增加逼格，我也来一发。";
		}else{
			text = "小时候向大人许愿要东西，总是说明天就给我买，可是明天常常没有到来，不知道这个心愿，明天会实现吗？";
		}
		String url = "http://www.wishapp.example/yf/share/index?dreamId="
				+ dreamInfo.getId();
		MultiUtils.showShare(context, title, text, url);
	}

	@Override
	public void iniListView() {
		super.iniListView();

		// Runs before the adapter is built because the adapter receives footer_wish_details, and
		// before any header update because updateHeaderView toggles tv_supportWish.
		iniFooter();

		mXListView.setBackgroundResource(R.color.bg);
		headerView = getLayoutInflater().inflate(R.layout.header_wish_details,null);
		iniHeaderView(headerView);

		arrayList = new ArrayList<DreamRaiseVo>();
		adapter = new WishDetailsAdapter(context, arrayList,parent, footer_wish_details, dreamInfo);
		// The header is added before setAdapter, which older ListView versions require.
		mXListView.addHeaderView(headerView);
		mXListView.setAdapter(adapter);
	}

	@Override
	public void requestData() {
		super.requestData();
		
		// The header is refetched on every page load, pagination included, and each call stamps
		// currentTimeMillis.
		requestHeaderInfo();

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		JSONObject jsonObject = new JSONObject();
		MultiUtils.put(jsonObject, "service", "commentList");
		MultiUtils.put(jsonObject, "dreamId", dreamInfo.getId());
		MultiUtils.put(jsonObject, "pageNo", currentPage);
		MultiUtils.put(jsonObject, "pageRows", pageNum);
		MultiUtils.put(jsonObject, "token", loginUserInfo.getToken());
		list.add(new BasicNameValuePair("api", jsonObject.toString()));
		new AsynJsonLoader().loadJson(Constant.server, list, new AsynJsonLoader.JsonCallback() {

			@Override
			public void restart() {
				connectTimeOut();
				MultiUtils.showToast(context, "网络异常!");
			}

			@Override
			public void parseJson(String result) {
				BeanBase beanBase = JsonParser.parse(result,DreamRaiseVo.class.getName());
				if (beanBase.getCode() == 0) {
					// Page 1 replaces the list; later pages append, so a refresh from onRestart or
					// onNewIntent starts clean.
					if (currentPage == 1) {
						arrayList.clear();
					}
					@SuppressWarnings("unchecked")
					ArrayList<DreamRaiseVo> data = (ArrayList<DreamRaiseVo>) beanBase.getData();
					
					if(data!=null && data.size()>0){
						arrayList.addAll(data);
					}
					adapter.notifyDataSetChanged();

					// Runs once per intent: the stamp stops later pages from jumping again, and
					// onNewIntent clears it. The selection index counts header views added to the
					// list.
					if(currentTimeMillis2==0 && !TextUtils.isEmpty(getIntent().getStringExtra("fromMsg"))){
						currentTimeMillis2 = System.currentTimeMillis();
						mXListView.setSelection(2);
					}

					// A null list, an empty page and a non-zero code all report 1 with the same
					// empty-list message; a page of 10 rows reports success(10, ...).
					if (data == null) {
						success(1, "暂时没有支持的人!");
					} else {
						int size = data.size();
						if(size==0){
							size = 1;
						}
						success(size, "暂时没有支持的人!");
					}

				}else{
					success(1, "暂时没有支持的人!");
				}
			}

		});

	}

	private void requestHeaderInfo(){
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		JSONObject jsonObject = new JSONObject();
		MultiUtils.put(jsonObject, "service", "dreamDetail");
		MultiUtils.put(jsonObject, "id", dreamInfo.getId());
		MultiUtils.put(jsonObject, "token", loginUserInfo.getToken());
		
		CityCode cityCode = SharePreferencesUtils.getStoreLbsCityCode(context);
		MultiUtils.put(jsonObject, "gpsLat", cityCode.getLatitude().doubleValue());//纬度
		MultiUtils.put(jsonObject, "gpsLng", cityCode.getLongitude().doubleValue());//经度
		
		// bannerId is sent on every header request as given by the current intent, possibly null.
		MultiUtils.put(jsonObject, "bannerId", getIntent().getStringExtra("bannerId"));
		
		// fromMsg goes only with the first header request after launch or onNewIntent; the stamp
		// set right after keeps it out of paging and onRestart reloads.
		if(currentTimeMillis==0){
			MultiUtils.put(jsonObject, "fromMsg", getIntent().getStringExtra("fromMsg"));
		}
		
		currentTimeMillis = System.currentTimeMillis();
		
		list.add(new BasicNameValuePair("api", jsonObject.toString()));
		new AsynJsonLoader().loadJson(Constant.server, list, new AsynJsonLoader.JsonCallback() {

			@Override
			public void restart() {
				connectTimeOut();
				MultiUtils.showToast(context, "连接异常!");
			}

			@Override
			public void parseJson(String result) {
				BeanBase beanBase = JsonParser.parse(result,DreamDetailVo.class.getName());
				// On any other code or on null data the header keeps its old values and no message
				// is shown.
				if (beanBase.getCode() == 0 && beanBase.getData()!=null) {
					DreamDetailVo data = (DreamDetailVo) beanBase.getData();
					if(data!=null){
						dreamInfo.setLeftDay(data.getLeftDay());
						dreamInfo.setLeftMoney(data.getLeftMoney());
						dreamInfo.setDesc(data.getDesc());
						dreamInfo.setDistance(data.getDistance());
						dreamInfo.setProcess(data.getProcess());
						dreamInfo.setRaisePerson(data.getRaisePerson());
						dreamInfo.setRepay(data.getRepay());
						dreamInfo.setProductId(data.getProductId());
						// The server's product price is stored as the goal and its product name as
						// product; the header, the product row and the ProductInfo extra all read
						// these two fields.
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
						dreamInfo.setStatus(data.getStatus());
						updateHeaderView();
					}
				}
			}

		});
	}

	private void updateHeaderView() {
			String yuekeLogoPath = dreamInfo.getYuekeLogoPath();
			if (!TextUtils.isEmpty(yuekeLogoPath)) {
				MultiUtils.getSmallUserLogo(image_userIcon, yuekeLogoPath);
			}

			Integer yuekeRole = dreamInfo.getYuekeRole();
			// A null or zero role hides the badge; any other value shows it.
			if (yuekeRole==null || yuekeRole==0) {
				image_angle.setVisibility(View.GONE);
			}else{
				image_angle.setVisibility(View.VISIBLE);
			}

			Integer yuekeStatus = dreamInfo.getYuekeStatus();
			if (yuekeStatus != null) {
				yuekeStatus.intValue();
			}
			tv_nickName.setText(dreamInfo.getYueke());

			// Status 7 or 9 disables the support button and clears its selected state; any other
			// status, null included, enables it.
			if(dreamInfo.getStatus()!=null && (dreamInfo.getStatus()==7 || dreamInfo.getStatus()==9)){
				tv_supportWish.setClickable(false);
				tv_supportWish.setSelected(false);
			}else{
				tv_supportWish.setClickable(true);
				tv_supportWish.setSelected(true);
			}
			
			// A null leftDay reads "剩余0天" but is not highlighted; 3 or fewer days, for example 2,
			// sets tv_date selected, and 4 does not.
			String leftDay = dreamInfo.getLeftDay()==null?"0":dreamInfo.getLeftDay().toString();
			tv_date.setText("剩余" + leftDay + "天");
			
			if(dreamInfo.getLeftDay()!=null && dreamInfo.getLeftDay()<=3){
				tv_date.setSelected(true);
			}else{
				tv_date.setSelected(false);
			}
			
			// Status 7 swaps the date for the complete label; INVISIBLE rather than GONE keeps
			// both views' space in the layout.
			if(dreamInfo.getStatus()!=null && dreamInfo.getStatus()==7){
				tv_complete.setVisibility(View.VISIBLE);
				tv_date.setVisibility(View.INVISIBLE);
			}else{
				tv_complete.setVisibility(View.INVISIBLE);
				tv_date.setVisibility(View.VISIBLE);
			}

			String yuekeGender = dreamInfo.getYuekeGender();
			if ("m".equals(yuekeGender)) {
				checkBox_sex.setChecked(true);
			} else {
				checkBox_sex.setChecked(false);
			}

			// An empty or null distance prints "0km"; otherwise the string is shown as sent.
			tv_km.setText((TextUtils.isEmpty(dreamInfo.getDistance())?0:dreamInfo.getDistance().toString()) + "km");
			tv_nums.setText(dreamInfo.getRaisePerson()==null?"0":dreamInfo.getRaisePerson().toString());

			MultiUtils.fillVideoPlayerContainer2(videoPlayerContainer2,dreamInfo);

			String productLogoPath = dreamInfo.getProductLogoPath();
			if (!TextUtils.isEmpty(productLogoPath)) {
				MultiUtils.getSmallProduct(image_productLogo, productLogoPath);
			}

			tv_productName.setText(dreamInfo.getProduct());
			// A null goal prints "￥0"; the same fallback is used for leftMoney below.
			tv_productPrice.setText("￥" + (dreamInfo.getGoal()==null?"0":dreamInfo.getGoal().toString()));

			String repay = dreamInfo.getRepay();
			if (!TextUtils.isEmpty(repay)) {
				 // The repay text is parsed as HTML after a coloured prefix, and its row is hidden
				 // entirely when repay is empty.
				 tv_huiBao.setText(Html.fromHtml("<font color=\"#fe4e32\">答谢:</font>"+dreamInfo.getRepay()));
	
				linear_huiBao.setVisibility(View.VISIBLE);
			} else {
				linear_huiBao.setVisibility(View.GONE);
			}

			tv_leftMoney
					.setText("￥" + (dreamInfo.getLeftMoney()==null?"0":dreamInfo.getLeftMoney().toString()));

			// The delete option appears only when the logged-in user owns the wish and its status
			// is 1; this needs loginUserInfo.getId() to be non-null.
			if(loginUserInfo.getId().equals(dreamInfo.getYuekeId()) && dreamInfo.getStatus()!=null && dreamInfo.getStatus()==1){
				headerView.findViewById(R.id.linear_deleteWish).setVisibility(View.VISIBLE);
				MultiUtils.updateDeleteWish(parent, headerView,context, dreamInfo);
			}else{
				headerView.findViewById(R.id.linear_deleteWish).setVisibility(View.GONE);
			}
	}

	/**
	 * Binds the header views once and registers this activity for taps on the avatar, the video
	 * image, the product row and the repay text; the values themselves arrive later through
	 * updateHeaderView.
	 */
	private void iniHeaderView(View convertView) {
		
		image_userIcon = (ImageView) convertView.findViewById(R.id.circleImageView1);
		image_userIcon.setOnClickListener(this);
		tv_nickName = (TextView) convertView.findViewById(R.id.tv_nickName);
		tv_date = (TextView) convertView.findViewById(R.id.tv_date);
		tv_complete = (TextView) convertView.findViewById(R.id.tv_complete);
		checkBox_sex = (CheckBox) convertView.findViewById(R.id.checkBox_sex);
		image_angle = (ImageView) convertView.findViewById(R.id.image_angle);
		tv_km = (TextView) convertView.findViewById(R.id.tv_km);
		tv_nums = (TextView) convertView.findViewById(R.id.tv_nums);
		
		convertView.findViewById(R.id.tv_bottomTimeLine).setVisibility(View.VISIBLE);

		videoPlayerContainer2 = (VideoPlayerContainer2) convertView.findViewById(R.id.videoPlayerContainer2);
		videoPlayerContainer2.findViewById(R.id.rectImageView1).setOnClickListener(this);

		LinearLayout linear_product = (LinearLayout) convertView.findViewById(R.id.linear_product);
		ArrowTextView tv_ArrowTextView = (ArrowTextView) convertView.findViewById(R.id.tv_ArrowTextView);
		tv_ArrowTextView.setBgColor(getResources().getColor(R.color.white));
		image_productLogo = (ImageView) convertView.findViewById(R.id.image_productLogo);
		tv_productName = (TextView) convertView.findViewById(R.id.tv_productName);
		tv_productPrice = (TextView) convertView.findViewById(R.id.tv_productPrice);
		linear_product.setOnClickListener(this);
		linear_huiBao = (LinearLayout) convertView.findViewById(R.id.linear_huiBao);
		tv_huiBao = (TextView) convertView.findViewById(R.id.tv_huiBao);
		tv_huiBao.setOnClickListener(this);
		
		// Zeroes the repay text's bottom margin when it has layout params; the cast expects
		// margin-capable params.
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tv_huiBao.getLayoutParams();
		if(layoutParams!=null){
			layoutParams.bottomMargin = 0;
			tv_huiBao.setLayoutParams(layoutParams);
		}
		
		tv_leftMoney = (TextView) convertView.findViewById(R.id.tv_leftMoney);
		
		MultiUtils.iniDeleteWish(parent, convertView, context, dreamInfo);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// The page resets even when the new intent carries no DreamInfo, in which case nothing is
		// reloaded and the old wish stays.
		currentPage = 1;
		
		DreamInfo newDreamInfo = (DreamInfo) intent.getSerializableExtra(Extra_dreamInfo);
		if(newDreamInfo!=null){
			dreamInfo = newDreamInfo;
			// setIntent makes later getIntent calls see the new fromMsg and bannerId, and clearing
			// both stamps lets the fromMsg send and the one-time scroll happen again.
			setIntent(intent);
			currentTimeMillis = 0;
			currentTimeMillis2 = 0;
			requestData();
		}
		System.out.println("onNewIntent/心愿详情/"+(dreamInfo!=null?dreamInfo.getId():null));
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		// Coming back to this screen reloads the first comment page and the header.
		currentPage = 1;
		requestData();
	}

	@Override
	public void onClick(View v) {
		// While the message input row is visible, any tap only collapses it, restores the
		// comment/support row and hides the keyboard; the tap is not passed on.
		if(footer_wish_details!=null && footer_wish_details.findViewById(R.id.linear_sendMsg).isShown()){
			footer_wish_details.findViewById(R.id.linear_pingLun2support).setVisibility(View.VISIBLE);
			footer_wish_details.findViewById(R.id.linear_sendMsg).setVisibility(View.GONE);
			PopupWindowSendMsg.hideSoftInputFromWindow(context,parent);
			return;
		}
		switch (v.getId()) {
			case R.id.linear_left:
					finish();
				break;

			case R.id.image_right:
					share();
				break;

			case R.id.tv_supportWish:
					Intent intent = new Intent(context, SupportWishActivity.class);
					// Passes the current dreamInfo, including fields already refreshed by
					// dreamDetail.
					intent.putExtra(Extra_dreamInfo, dreamInfo);
					startActivity(intent);
				break;

			case R.id.circleImageView1:
				String yuekeId = dreamInfo.getYuekeId();
				
				if (!TextUtils.isEmpty(yuekeId)) {
					Intent intent4 = new Intent(context,PersonalCenterActivity.class);
					intent4.putExtra("userId", yuekeId);
					startActivity(intent4);
				}
				
				break;
				
		   case R.id.linear_product:
				
				// Builds ProductInfo from values copied in by dreamDetail; before that response
				// arrives these may be whatever the launching intent supplied.
				Intent intent5 = new Intent(context,StylesDetailsActivity.class);
				
				String id = dreamInfo.getProductId();
				String name = dreamInfo.getProduct();
				String logoPath = dreamInfo.getProductLogoPath();
				String partnerName = dreamInfo.getProduct();
				Integer price = dreamInfo.getGoal();
		
				ProductInfo productInfo = new ProductInfo(id, name, logoPath, partnerName, price);
				intent5.putExtra("ProductInfo", productInfo);
				
				context.startActivity(intent5);
				
				break;

			case R.id.tv_huiBao:
					new HuiBaoDialog(context, R.style.MyDialog).show();
				break;
		}
	}
	
	/**
	 * Returns null when no DreamInfo has been set, otherwise the current wish id, which changes
	 * after onNewIntent.
	 */
	public String getDreamId(){
		return dreamInfo==null?null:dreamInfo.getId();
	}
	
}
