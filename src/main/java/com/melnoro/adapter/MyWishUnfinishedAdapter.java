/*
 * Binds the current user's list of wishes to rows, each showing product logo, name, price and
 * either a remaining-days and remaining-money panel or a three-step progress track, plus one
 * action button. The status value of each DreamOfMineVo decides both how getView draws the row and
 * what the button does when tapped. Button actions open other screens, open a share sheet, or,
 * after a confirmation dialog, post a JSON request to Constant.server, and after a server reply
 * the owning fragment reloads through requestData. The login user, read once in the constructor,
 * supplies the token and gender for these actions.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrolor.yuefu.Constant;
import com.melveren.yuefu.fragment.MyListViewFragment;
import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.CallBackAnimation;
import com.melnoro.yuefu.bean.DeliveryAddr;
import com.melnoro.yuefu.bean.DreamInfo;
import com.melnoro.yuefu.bean.DreamOfMineVo;
import com.melnoro.yuefu.bean.UserInfo;
import com.fenrolor.yuefu.ManageDeliveryAddrActivity;
import com.fenrolor.yuefu.PublishWishEntranceActivity;
import com.fenrolor.yuefu.R;
import com.drasalin.http.AsynJsonLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MyWishUnfinishedAdapter extends BaseAdapter {
	/**
	 * Backing list; it may be null, and then getCount reports zero rows.
	 */
	private List<DreamOfMineVo> dreamOfMineVos;
	private Context context;
	/**
	 * Fragment whose requestData is called after each server reply so the list is fetched again.
	 */
	private MyListViewFragment fragment;
	/**
	 * Snapshot of the logged-in user taken at construction; its token and gender are read on each
	 * later action, so a login change after the adapter is built is not seen here.
	 */
	private UserInfo userInfo;

	public MyWishUnfinishedAdapter(Context context,
			List<DreamOfMineVo> dreamOfMineVos,MyListViewFragment fragment) {
		this.context = context;
		this.dreamOfMineVos = dreamOfMineVos;
		this.fragment=fragment;
		userInfo=SharePreferencesUtils.getLoginUserInfo(context);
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
		// The row id is the position itself, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHoler viewHoler;
		// Inflates and looks up children only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (null == convertView) {
			viewHoler = new ViewHoler();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_myself_wish_unfinished, null);

			viewHoler.image_productLogo = (ImageView) convertView
					.findViewById(R.id.image_productLogo);
			viewHoler.tv_productName = (TextView) convertView
					.findViewById(R.id.tv_productName);
			viewHoler.tv_productPrice = (TextView) convertView
					.findViewById(R.id.tv_productPrice);
			viewHoler.bt_subMit = (Button) convertView
					.findViewById(R.id.bt_submit);
			viewHoler.tv_needMoney = (TextView) convertView
					.findViewById(R.id.tv_needMoney);
			viewHoler.tv_needDays = (TextView) convertView
					.findViewById(R.id.tv_needDays);
			viewHoler.linear_unFinished = (LinearLayout) convertView
					.findViewById(R.id.linear_unFinished);
			viewHoler.linear_finished = (LinearLayout) convertView
					.findViewById(R.id.linear_finished);
			viewHoler.myself_wish_step1_icon = (ImageView) convertView.findViewById(R.id.myself_wish_step1_icon);
			viewHoler.myself_wish_step1_line_left = (TextView) convertView.findViewById(R.id.myself_wish_step1_line_left);
			viewHoler.myself_wish_step1_line_right = (TextView) convertView.findViewById(R.id.myself_wish_step1_line_right);
			viewHoler.myself_wish_step2_icon = (ImageView) convertView.findViewById(R.id.myself_wish_step2_icon);
			viewHoler.myself_wish_step2_line_left = (TextView) convertView.findViewById(R.id.myself_wish_step2_line_left);
			viewHoler.myself_wish_step2_line_right = (TextView) convertView.findViewById(R.id.myself_wish_step2_line_right);
			viewHoler.myself_wish_step3_icon = (ImageView) convertView.findViewById(R.id.myself_wish_step3_icon);
			
			convertView.setTag(viewHoler);

		} else {
			viewHoler = (ViewHoler) convertView.getTag();
		}

		// Taken straight from the list and kept final so the click listeners below capture this
		// row's item.
		final DreamOfMineVo vo = dreamOfMineVos.get(position);
		 
			Log.i("yuefu", " vo.getStatus() = > "+vo.getStatus());
			// Clears every step highlight first because a recycled row keeps the states of the
			// item it showed before; statuses 1 and 9 rely on this to show no step lit.
			viewHoler.myself_wish_step1_icon.setSelected(false);
			viewHoler.myself_wish_step2_icon.setSelected(false);
			viewHoler.myself_wish_step3_icon.setSelected(false);
			viewHoler.myself_wish_step1_line_left.setSelected(false);
			viewHoler.myself_wish_step1_line_right.setSelected(false);
			viewHoler.myself_wish_step2_line_left.setSelected(false);
			viewHoler.myself_wish_step2_line_right.setSelected(false);
		
			// Status 1 shows the remaining-days and remaining-money panel with the narrow button;
			// every other status hides that panel and shows the step track.
			if (1==vo.getStatus()) {
				viewHoler.linear_unFinished.setVisibility(View.VISIBLE);
				viewHoler.linear_finished.setVisibility(View.GONE);
				viewHoler.bt_subMit.setText("分享");
				smallButton(viewHoler.bt_subMit);
				viewHoler.tv_needDays.setText(vo.getLeftDay() + "");
				viewHoler.tv_needMoney.setText(vo.getLeftMoney() + "");
			
			} else {

				viewHoler.linear_unFinished.setVisibility(View.GONE);
			viewHoler.linear_finished.setVisibility(View.VISIBLE);
		
				// Each higher status among 3, 5 and 7 lights more of the track: 3 lights step 1
				// and its left line, 5 adds step 2, and 7 lights all three icons and four lines.
				// Status 9 only sets the label and narrow width, so the track stays unlit; a value
				// other than 1, 3, 5, 7 or 9 leaves the button label and width as the recycled row
				// had them.
				if(3==vo.getStatus()){
					viewHoler.myself_wish_step1_icon.setSelected(true);
					viewHoler.myself_wish_step1_line_left.setSelected(true);
					viewHoler.bt_subMit.setText("确认收货地址");
					bigButton(viewHoler.bt_subMit);
				}
				else if(5==vo.getStatus()){
					viewHoler.myself_wish_step1_icon.setSelected(true);
					viewHoler.myself_wish_step1_line_left.setSelected(true);
					viewHoler.myself_wish_step1_line_right.setSelected(true);
					viewHoler.myself_wish_step2_icon.setSelected(true);
					viewHoler.myself_wish_step2_line_left.setSelected(true);
					viewHoler.bt_subMit.setText("已经收到礼物");
					bigButton(viewHoler.bt_subMit);
				}
				else if(7==vo.getStatus()){
					viewHoler.myself_wish_step1_icon.setSelected(true);
					viewHoler.myself_wish_step1_line_left.setSelected(true);
					viewHoler.myself_wish_step1_line_right.setSelected(true);
					viewHoler.myself_wish_step2_icon.setSelected(true);
					viewHoler.myself_wish_step2_line_left.setSelected(true);
					viewHoler.myself_wish_step2_line_right.setSelected(true);
					viewHoler.myself_wish_step3_icon.setSelected(true);
				viewHoler.bt_subMit.setText("再发一个");
				smallButton(viewHoler.bt_subMit);
				}
				else if(9==vo.getStatus()){
					viewHoler.bt_subMit.setText("再发一个");
					smallButton(viewHoler.bt_subMit);
				}

			

			}
		
		String productLogPath = vo.getProductLogPath();
		// A null or empty path clears the image so a recycled row does not keep the previous
		// product's logo.
		if (!TextUtils.isEmpty(productLogPath)) {
			MultiUtils.getSmallProduct(viewHoler.image_productLogo,
					productLogPath);
		} else {
			viewHoler.image_productLogo.setImageBitmap(null);
		}
		viewHoler.tv_productName.setText(vo.getProductName());

		viewHoler.tv_productPrice.setText("¥" + vo.getProductPrice());

		// A fresh listener is set on every bind, so a recycled button acts on the item now shown
		// rather than the one it was first built for.
		viewHoler.bt_subMit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			CallBackAnimation callBackAnimation=new CallBackAnimation() {
				
				@Override
				public void animationFinished() {
					run(vo);
				}
			};
			// The action does not run on the tap itself: scale08 animates the button, and the
			// callback runs run(vo) only when animationFinished is called.
			MultiUtils.scale08(context, viewHoler.bt_subMit, callBackAnimation);
				
			}
			// acts on the wish according to its status
			private void run(DreamOfMineVo vo){
				// Status 7 or 9 opens the publish entry screen, 1 shares, 3 opens address
				// management for this wish, and 5 asks to confirm receipt; any other status does
				// nothing.
				if(9==vo.getStatus()||7==vo.getStatus()){
					context.startActivity(new Intent(context,
							PublishWishEntranceActivity.class));
				}
				else if(1==vo.getStatus()){
String title=vo.getDesc();
String comment;
// equalsIgnoreCase accepts "m" or "M"; a null gender makes it return false, so that user gets the
// other text rather than an exception.
if("m".equalsIgnoreCase(userInfo.getGender())){
comment= "听说拥有它能增加逼格，我也来一发。";
}else{
	comment="小时候向大人许愿要东西，总是说明天就给我买，可是明天常常没有到来，不知道这个心愿，明天会实现吗？";
}
// The share link carries the wish id as the dreamId query parameter.
String weburl="http://www.wishapp.example/yf/share/index?dreamId="+vo.getId();
MultiUtils.showShare(context,  title,  comment,  weburl);
				}
				else if(3==vo.getStatus()){
					Intent intent=new Intent(context,
							ManageDeliveryAddrActivity.class);
					// The wish id reaches the address screen as an extra under
					// ManageDeliveryAddrActivity.Extra_dreamId.
					intent.putExtra(ManageDeliveryAddrActivity.Extra_dreamId, vo.getId());
					context.startActivity(intent);
				}
				else if(5==vo.getStatus()){
					confirmRecv(vo.getId());
					
				}
			}
		});
	
		// Tapping anywhere else on the row opens the wish details with only the id and product
		// type filled in.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != vo) {
					DreamInfo dreamInfo = new DreamInfo();
					dreamInfo.setId(vo.getId());
					dreamInfo.setProductType(vo.getProductType());

					MultiUtils.toWishDetailsActivity(context, dreamInfo);
				}
			}
		});

		return convertView;
	}
	/**
	 * Fetches the user's delivery addresses; when the parsed data is non-null it passes the whole
	 * list to chooseDelivery with this wish id, otherwise it only shows a toast. Like the other
	 * requests here, it sends one form field named "api" holding a JSON object with the service
	 * name and token.
	 */
	private void deliveryAddrList(final String dreamId){
		try {
			List<NameValuePair> list = new ArrayList<NameValuePair>();

			JSONObject openFire = new JSONObject();
			openFire.put("service", "deliveryAddrList");
			openFire.put("token", userInfo.getToken());

			list.add(new BasicNameValuePair("api", openFire.toString()));
			AsynJsonLoader loader = new AsynJsonLoader();
			loader.loadJson(   Constant.server, list,
					new AsynJsonLoader.JsonCallback() {
						@Override
						public void restart() {
							MultiUtils.showToast(context, "网络异常!");
						}

						@Override
						public void parseJson(String result) {
							Log.i("yuefu", " ... result => " + result);
							BeanBase bean = JsonParser.parse(result, DeliveryAddr.class.getName());
							if(null!=bean.getData()){
								// The toast follows the call, so it appears while the
								// chooseDelivery request is still in flight.
								chooseDelivery((List<DeliveryAddr>)bean.getData(),dreamId);
								MultiUtils.showToast(context, "默认使用第一个收货地址");
							}
							else{
								MultiUtils.showToast(context, "收货地址为空，请先设置收货地址");
							}

						}

					});

		} catch (Exception e) {
			Log.e("yuefu", e.getMessage(), e);
		}
	}
	// sends the first delivery address, if any, for the wish
	private void chooseDelivery(final List<DeliveryAddr> deliveryAddrDtos,final String dreamId){
		// Any exception from building the JSON lands in the catch below, so no request is sent and
		// the user sees no message.
		try {
			List<NameValuePair> list = new ArrayList<NameValuePair>();

			JSONObject openFire = new JSONObject();
			openFire.put("service", "chooseDelivery");
			openFire.put("token", userInfo.getToken());
			openFire.put("dreamId", dreamId);
			// addrId is added only for a non-empty list; with null or an empty list the request
			// still goes out carrying just service, token and dreamId.
			if(null!=deliveryAddrDtos&&deliveryAddrDtos.size()>0){
				openFire.put("addrId", deliveryAddrDtos.get(0).getId());
			}
			

			list.add(new BasicNameValuePair("api", openFire.toString()));
			AsynJsonLoader loader = new AsynJsonLoader();
			loader.loadJson(   Constant.server, list,
					new AsynJsonLoader.JsonCallback() {
						@Override
						public void restart() {
							MultiUtils.showToast(context, "网络异常!");
						}

						@Override
						public void parseJson(String result) {
							Log.i("yuefu", " ... result => " + result);
							// Parsed with no bean class and only the message is used; the list is
							// reloaded whatever the reply says.
							BeanBase bean = JsonParser.parse(result, null);
							MultiUtils.showToast(context, bean.getMessage());
							fragment.requestData();

						}

					});

		} catch (Exception e) {
			Log.e("yuefu", e.getMessage(), e);
		}
	}

	/**
	 * Holds the row's child views so findViewById runs once per inflated row; the holder is kept
	 * as the row's tag.
	 */
	static class ViewHoler {
		public ImageView image_productLogo;
		public TextView tv_productName;
		public TextView tv_productPrice;
		public Button bt_subMit;
		public TextView tv_needMoney;
		public TextView tv_needDays;
		public View linear_unFinished;
		public View linear_finished;
        public ImageView myself_wish_step1_icon;
        public ImageView myself_wish_step2_icon;
        public ImageView myself_wish_step3_icon;
        public TextView myself_wish_step1_line_left;
        public TextView myself_wish_step1_line_right;
        public TextView myself_wish_step2_line_left;
        public TextView myself_wish_step2_line_right;
	}
	
	/**
	 * Shows a confirmation dialog quoting the wish id; nothing is sent unless the positive button
	 * is pressed.
	 */
	private void confirmRecv(final String dreamId) {
		new AlertDialog.Builder(context)
		.setTitle("确认收货")
		.setMessage(
				"心愿编号：" + dreamId
						+ "\n 请先收到货后，再确认收货！否则你可能愿望落空！")
		.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					// Empty handler; the dialog still closes because AlertDialog buttons dismiss
					// it by default.
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
					}
				})
		.setPositiveButton("确认收货",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						try {
							List<NameValuePair> list = new ArrayList<NameValuePair>();

							JSONObject openFire = new JSONObject();
							// Same request shape as the address calls: service confirmRecv with
							// token and dreamId under the single "api" field.
							openFire.put("service", "confirmRecv");
							openFire.put("token", userInfo.getToken());
							openFire.put("dreamId",dreamId);
							

							list.add(new BasicNameValuePair("api", openFire.toString()));
							AsynJsonLoader loader = new AsynJsonLoader();
							loader.loadJson( 	Constant.server, list,
									new AsynJsonLoader.JsonCallback() {
										@Override
										public void restart() {
											MultiUtils.showToast(context, "网络异常!");
										}

										@Override
										public void parseJson(String result) {
											Log.i("yuefu", " ... result => " + result);
											BeanBase bean = JsonParser.parse(result, null);
											MultiUtils.showToast(context, bean.getMessage());
											// Reloads the list after any reply so the row can pick
											// up its new status from the server.
											fragment.requestData();

										}

									});

						} catch (Exception e) {
							Log.e("yuefu", e.getMessage(), e);
						}
					}
				}).show();
	}
	/**
	 * Narrow width used for statuses 1, 7 and 9; it edits the button's current layout params in
	 * place and sets them back so the new width takes effect.
	 */
	public void smallButton(Button button){
		  	ViewGroup.LayoutParams params=button.getLayoutParams();
			// Converts 100 dp to pixels for the current screen; at density 2.0 this gives 200 px,
			// and the cast truncates any fraction.
			params.width=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics());
			button.setLayoutParams(params);
	}
	/**
	 * Same as smallButton but 120 dp, for example 240 px at density 2.0; used for statuses 3 and
	 * 5.
	 */
	public void bigButton(Button button){
	  	ViewGroup.LayoutParams params=button.getLayoutParams();
		params.width=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, context.getResources().getDisplayMetrics());
		button.setLayoutParams(params);
	}
}
