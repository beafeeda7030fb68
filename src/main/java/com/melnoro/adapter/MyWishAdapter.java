/*
 * Binds the user's own wishes (DreamOfMineVo) into list rows. Each row shows the product photo,
 * name, description and price, a three-step progress track, and an action button whose label,
 * width and click action depend on the wish's status. A button click plays a scale animation and
 * then opens publishing, sharing or address management, or asks to confirm receipt. Server calls
 * send a JSON "api" parameter holding a service name and the login token to Constant.server
 * through AsynJsonLoader; replies show the server message and call fragment.requestData() to
 * reload the list. Tapping a row opens WishDetailsActivity with the wish id.
 */
package com.melnoro.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrolor.yuefu.Constant;
import com.melveren.yuefu.fragment.MyListViewFragment;
import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.CallBackAnimation;
import com.melnoro.yuefu.bean.DeliveryAddrDto;
import com.melnoro.yuefu.bean.DreamInfo;
import com.melnoro.yuefu.bean.DreamOfMineVo;
import com.melnoro.yuefu.bean.PhotoInfo;
import com.melnoro.yuefu.bean.UserInfo;
import com.fenrolor.yuefu.ManageDeliveryAddrActivity;
import com.fenrolor.yuefu.PublishWishEntranceActivity;
import com.fenrolor.yuefu.R;
import com.fenrolor.yuefu.WishDetailsActivity;
import com.drasalin.http.AsynJsonLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 我的愿望
 */
public class MyWishAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Rows are read straight from this list; getCount and getItem treat a null list as empty.
	 */
	private List<DreamOfMineVo> dreamOfMineVos;
	/**
	 * Only requestData() is used, after a successful chooseDelivery or confirmRecv call, so the
	 * list shows the updated status.
	 */
	private MyListViewFragment fragment;
	/**
	 * Read once at construction; every later request uses its token, and the share text uses its
	 * gender.
	 */
	private UserInfo userInfo;

	public MyWishAdapter(Context context, List<DreamOfMineVo> dreamOfMineVos,
			MyListViewFragment fragment) {
		this.context = context;
		this.dreamOfMineVos = dreamOfMineVos;
		this.fragment = fragment;
		
		this.userInfo = SharePreferencesUtils.getLoginUserInfo(context);
	}

	@Override
	public int getCount() {
		return dreamOfMineVos == null ? 0 : dreamOfMineVos.size();
	}

	@Override
	public Object getItem(int position) {
		return dreamOfMineVos == null ? null : dreamOfMineVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not follow a wish when the list changes order.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are looked up only when a new row is inflated; the ViewHoler kept in the tag
		// serves every later reuse of that row.
		if (convertView == null) {
			final ViewHoler viewHoler = new ViewHoler();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myself_wish, null);
			viewHoler.myself_post_lost = (ImageView) convertView.findViewById(R.id.myself_post_lost);
			viewHoler.bt_subMit = (Button) convertView.findViewById(R.id.myself_submit);
			viewHoler.myself_unwish = convertView.findViewById(R.id.myself_unwish);// 我的愿望未达成矩形
			viewHoler.myself_wish_album = (ImageView) convertView.findViewById(R.id.myself_wish_album);
			viewHoler.myself_wish_content = (TextView) convertView.findViewById(R.id.myself_wish_content);
			viewHoler.myself_wish_date = (TextView) convertView.findViewById(R.id.myself_wish_date);
			viewHoler.myself_wish_desc = (TextView) convertView.findViewById(R.id.myself_wish_desc);
			viewHoler.myself_wish_good_price = (TextView) convertView.findViewById(R.id.myself_wish_good_price);//心愿物价格
			viewHoler.myself_wish_money = (TextView) convertView.findViewById(R.id.myself_wish_money);

			viewHoler.myself_wish_step1_icon = (ImageView) convertView.findViewById(R.id.myself_wish_step1_icon);//物流第一步圆形背景
			viewHoler.myself_wish_step1_line_left = (TextView) convertView.findViewById(R.id.myself_wish_step1_line_left);//物流第一步左线
			viewHoler.myself_wish_step1_line_right = (TextView) convertView.findViewById(R.id.myself_wish_step1_line_right);//物流第一步右线

			viewHoler.myself_wish_step2_icon = (ImageView) convertView.findViewById(R.id.myself_wish_step2_icon);//物流第二步圆形背景
			viewHoler.myself_wish_step2_line_left = (TextView) convertView.findViewById(R.id.myself_wish_step2_line_left);
			viewHoler.myself_wish_step2_line_right = (TextView) convertView.findViewById(R.id.myself_wish_step2_line_right);

			viewHoler.myself_wish_step3_icon = (ImageView) convertView.findViewById(R.id.myself_wish_step3_icon);//物流第三步圆形背景
			convertView.setTag(viewHoler);
		}
		final ViewHoler viewHoler = (ViewHoler) convertView.getTag();
		final DreamOfMineVo vo = dreamOfMineVos.get(position);
		Log.i("yuefu", " vo.getStatus() = > " + vo.getStatus());
		// The track is cleared before any status is applied, because a recycled row may still show
		// another wish's progress. Without this, a row reused from a status 7 wish would keep all
		// three steps lit when it shows a status 3 wish.
		viewHoler.myself_wish_step1_icon.setImageDrawable(null);
		viewHoler.myself_wish_step2_icon.setImageDrawable(null);
		viewHoler.myself_wish_step3_icon.setImageDrawable(null);
		viewHoler.myself_wish_step1_line_left.setSelected(false);
		viewHoler.myself_wish_step1_line_right.setSelected(false);
		viewHoler.myself_wish_step2_line_left.setSelected(false);
		viewHoler.myself_wish_step2_line_right.setSelected(false);
		// Status picks the row state: 9 shows the myself_post_lost image; 1 shows the remaining
		// days and money with a share button; 3 lights step 1; 5 lights steps 1 and 2; 7 lights
		// all three steps. Statuses 3 and 5 get the 120dp button and the rest get 100dp.
		if (9 == vo.getStatus()) {
			viewHoler.myself_post_lost.setVisibility(View.VISIBLE);
			viewHoler.bt_subMit.setText("再发一个");
			smallButton(viewHoler.bt_subMit);
		} else { 
			viewHoler.myself_post_lost.setVisibility(View.GONE);
			if (1 == vo.getStatus()) {//心愿没满足,进行中
				viewHoler.myself_unwish.setVisibility(View.VISIBLE);
				viewHoler.bt_subMit.setText("分享");
				smallButton(viewHoler.bt_subMit);

				// Days and money are written only for status 1, the only branch that makes
				// myself_unwish visible.
				viewHoler.myself_wish_date.setText("" + vo.getLeftDay());
				viewHoler.myself_wish_money.setText(vo.getLeftMoney() + "");
			} else {
				viewHoler.myself_unwish.setVisibility(View.GONE);
				if (3 == vo.getStatus()) { // 需要确认收货地址
					viewHoler.myself_wish_step1_icon.setImageResource(R.drawable.post_success_pressed);
					viewHoler.myself_wish_step1_line_left.setSelected(true);
					viewHoler.bt_subMit.setText("确认收货地址");
					bigButton(viewHoler.bt_subMit);
				} else if (5 == vo.getStatus()) { // 说明礼物送达给用户了
					viewHoler.myself_wish_step1_icon.setImageResource(R.drawable.post_success_pressed);
					viewHoler.myself_wish_step1_line_left.setSelected(true);
					viewHoler.myself_wish_step1_line_right.setSelected(true);

					viewHoler.myself_wish_step2_icon.setImageResource(R.drawable.post_address_pressed);
					viewHoler.myself_wish_step2_line_left.setSelected(true);

					viewHoler.bt_subMit.setText("已经收到礼物");
					bigButton(viewHoler.bt_subMit);
				} else if (7 == vo.getStatus()) {  //用户回复 礼物收到了
					viewHoler.myself_wish_step1_icon.setImageResource(R.drawable.post_success_pressed);
					viewHoler.myself_wish_step1_line_left.setSelected(true);
					viewHoler.myself_wish_step1_line_right.setSelected(true);

					viewHoler.myself_wish_step2_icon.setImageResource(R.drawable.post_address_pressed);
					viewHoler.myself_wish_step2_line_left.setSelected(true);
					viewHoler.myself_wish_step2_line_right.setSelected(true);

					viewHoler.myself_wish_step3_icon.setImageResource(R.drawable.post_end_pressed);
					viewHoler.bt_subMit.setText("再发一个");
					smallButton(viewHoler.bt_subMit);
				}
			}
		}
		// 照片
		String productLogPath = vo.getProductLogPath();
		if (!TextUtils.isEmpty(productLogPath)) {
			PhotoInfo photoInfo = new PhotoInfo();
			// The path's hashCode serves as the image id, so the same path always gives the same
			// id.
			photoInfo.setImage_id(productLogPath.hashCode());
			photoInfo.setPath_file(productLogPath);
			photoInfo.setPath_absolute(productLogPath);

			MultiUtils.disPlay(viewHoler.myself_wish_album, photoInfo, 0);
		} else {
			// Clearing the bitmap stops a recycled row from showing the previous wish's photo when
			// this wish has no path.
			viewHoler.myself_wish_album.setImageBitmap(null);
		}

		// 内容
		viewHoler.myself_wish_content.setText(vo.getProductName());
		viewHoler.myself_wish_desc.setText(vo.getDesc());
		// The price is prefixed with the currency sign U+00A5 and printed as returned by
		// getProductPrice.
		viewHoler.myself_wish_good_price.setText("\u00a5" + vo.getProductPrice());
		// A new listener is set on every bind and captures this position's vo, so a recycled
		// button always acts on the wish it now shows.
		viewHoler.bt_subMit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CallBackAnimation callBackAnimation = new CallBackAnimation() {
					@Override
					public void animationFinished() {
						run(vo);
					}
				};
				// The action runs only from animationFinished, after the scale animation ends.
				MultiUtils.scale08(context, viewHoler.bt_subMit, callBackAnimation);
			}
			// Routes by status: 9 and 7 open PublishWishEntranceActivity, 1 opens the share sheet,
			// 3 opens address management for this dream, and 5 asks to confirm receipt. Any other
			// status does nothing.
			private void run(DreamOfMineVo vo) {
				if (9 == vo.getStatus() || 7 == vo.getStatus()) { 
					context.startActivity(new Intent(context, PublishWishEntranceActivity.class));
				} else if (1 == vo.getStatus()) {
					String title = vo.getDesc();
					String message = null;
					// A gender of "m" in any case picks the first message; any other value gets
					// the second one.
					if("m".equalsIgnoreCase(userInfo.getGender())){
						message = "听说拥有它能增加逼格，我也来一发。";
					}else{
						message = "小时候向大人许愿要东西，总是说明天就给我买，可是明天常常没有到来，不知道这个心愿，明天会实现吗？";
					}
					// The share link carries the wish id as the dreamId query value.
					String url = "http://www.wishshare.example/yf/share/index?dreamId=" +vo.getId();
					MultiUtils.showShare(context,title, message, url);
				} else if (3 == vo.getStatus()) {
					Intent intent = new Intent(context, ManageDeliveryAddrActivity.class);
					// The dream id is passed under the activity's own extra key so that screen
					// knows which wish the address is for.
					intent.putExtra(ManageDeliveryAddrActivity.Extra_dreamId, vo.getId());
					context.startActivity(intent);
				} else if (5 == vo.getStatus()) {   //已经收到礼物
					confirmRecv(vo.getId());
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap opens the details screen, passing only the wish id inside a DreamInfo.
				if (vo != null) {
					Intent intent = new Intent(context, WishDetailsActivity.class);
					DreamInfo dreamInfo = new DreamInfo();
					dreamInfo.setId(vo.getId());
					intent.putExtra("dreamInfo", dreamInfo);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * 获得收货地址列表
	 * 
	 * @param dreamId
	 */
	private void deliveryAddrList( final String dreamId) {
		// Fetches the user's delivery addresses with the "deliveryAddrList" service. On success it
		// hands the list to chooseDelivery, which binds the first address to this dream. A reply
		// with no data only shows a toast asking the user to set an address first.
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			JSONObject param = new JSONObject();
			param.put("service", "deliveryAddrList");
			param.put("token", userInfo.getToken());
			
			params.add(new BasicNameValuePair("api", param.toString()));

			new AsynJsonLoader().loadJson(Constant.server, params, new AsynJsonLoader.JsonCallback() {
				@Override
				public void parseJson(String result) {
					Log.i("yuefu", " ... result => " + result);
					// The reply is parsed with DeliveryAddrDto as the item type, so getData() is
					// cast to a list of those.
					BeanBase beanBase = JsonParser.parse(result,DeliveryAddrDto.class.getName());
					if(beanBase.getData() != null){
						List<DeliveryAddrDto> deliveryAddrDtos = (List<DeliveryAddrDto>)beanBase.getData();

						chooseDelivery(deliveryAddrDtos, dreamId);
						
						MultiUtils.showToast(context, "默认使用第一个收货地址");
					}else{
						MultiUtils.showToast(context, "收货地址为空，请先设置收货地址");
					}
				}
				
				@Override
				public void restart() {
					// restart() is the loader's failure callback here; it only shows a network
					// error toast and sends nothing again.
					MultiUtils.showToast(context, "网络异常!");
				}
				
			});
		} catch (Exception e) {
			// Errors while building the request, such as a JSONException from put, are only
			// logged; the user sees nothing.
			Log.e("yuefu", e.getMessage(), e);
		}
	}
	
	/**
	 * 选择收货地址
	 * 
	 * @param dreamId
	 */
	private void chooseDelivery(List<DeliveryAddrDto> deliveryAddrDtos, final String dreamId) {
		// Sends "chooseDelivery" for the dream, using the first address in the list as addrId.
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			JSONObject param = new JSONObject();
			param.put("service", "chooseDelivery");
			param.put("token", userInfo.getToken());
			param.put("dreamId", dreamId);
			
			// With a null or empty list, addrId is left out and the request is still sent with
			// only the token and dreamId.
			if(deliveryAddrDtos != null && deliveryAddrDtos.size() > 0){
				DeliveryAddrDto deliveryAddrDto = deliveryAddrDtos.get(0);
				param.put("addrId", deliveryAddrDto.getId());
			}
			params.add(new BasicNameValuePair("api", param.toString()));

			new AsynJsonLoader().loadJson(Constant.server, params, new AsynJsonLoader.JsonCallback() {

				@Override
				public void parseJson(String result) {
					Log.i("yuefu", " ... result => " + result);
					// No item type is given because only the reply message is used.
					BeanBase beanBase = JsonParser.parse(result,null);
					MultiUtils.showToast(context, beanBase.getMessage());
					fragment.requestData();
				}
				
				@Override
				public void restart() {
					MultiUtils.showToast(context, "网络异常!");
				}
			});
		} catch (Exception e) {
			Log.e("yuefu", e.getMessage(), e);
		}
	}

	/**
	 * 确认收货
	 * 
	 * @param dreamId
	 */
	private void confirmRecv(final String dreamId) {
		// Receipt is confirmed only after the user presses the positive button; the negative
		// button's listener is empty, so cancelling sends nothing.
		new AlertDialog.Builder(context).setTitle("确认收货")
				.setMessage("心愿编号：" + dreamId + "\n 请先收到货后，再确认收货！否则你可能愿望落空！").setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确认收货", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							JSONObject param = new JSONObject();
							param.put("service", "confirmRecv");
							param.put("token", userInfo.getToken());
							param.put("dreamId", dreamId);

							params.add(new BasicNameValuePair("api", param.toString()));

							// On reply, the server message is shown and the fragment reloads, so
							// the row can move to its next status.
							new AsynJsonLoader().loadJson(Constant.server, params, new AsynJsonLoader.JsonCallback() {

								@Override
								public void parseJson(String result) {
									Log.i("yuefu", " ... result => " + result);
									BeanBase beanBase = JsonParser.parse(result, null);
									MultiUtils.showToast(context, beanBase.getMessage());
									fragment.requestData();
								}
								
								@Override
								public void restart() {
									MultiUtils.showToast(context, "网络异常!");
								}
								
							});
						} catch (Exception e) {
							Log.e("yuefu", e.getMessage(), e);
						}
					}
				}).show();
	}

	/**
	 * Caches a row's child views so getView can rebind without calling findViewById again.
	 */
	private class ViewHoler  {// 我的愿望页面
		public ImageView myself_post_lost;
		public View myself_unwish;// 我的愿望未达成矩形
		public ImageView myself_wish_album;
		public ImageView myself_wish_step1_icon;//物流第一步圆形背景
		public ImageView myself_wish_step2_icon;//物流第二步圆形背景
		public ImageView myself_wish_step3_icon;//物流第三步圆形背景
		public TextView myself_wish_content;//内容
		public TextView myself_wish_date;   //剩余时间
		public TextView myself_wish_desc;   //描述
		public TextView myself_wish_good_price;//心愿物价格
		public TextView myself_wish_money;
		public TextView myself_wish_step1_line_left;//物流第一步左线
		public TextView myself_wish_step1_line_right;//物流第一步右线
		public TextView myself_wish_step2_line_left;//物流第二步左线
		public TextView myself_wish_step2_line_right;//物流第二步右线

		/**
		 * The action button; its text, width and click listener are reset on every bind.
		 */
		public Button bt_subMit;
	}
	/**
	 * 将按钮设置为small_button
	 *
	 * @param button
	 */
	public void smallButton(Button button) {
		// Only the width is changed, so the button must already have layout params, which it gets
		// when the row is inflated.
		ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
		// 100dp is turned into pixels for the screen density; at density 2.0 this gives 200 px.
		layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics());
		button.setLayoutParams(layoutParams);
	}

	/**
	 * 将按钮设置成bigButton
	 *
	 * @param button
	 */
	public void bigButton(Button button) {
		ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
		// 120dp is turned into pixels the same way; at density 2.0 this gives 240 px, wide enough
		// for the longer status 3 and 5 labels.
		layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, context.getResources().getDisplayMetrics());
		button.setLayoutParams(layoutParams);
	}
}
