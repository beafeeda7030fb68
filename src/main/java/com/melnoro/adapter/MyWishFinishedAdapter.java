/*
 * Binds the user's wish records (DreamOfMineVo) to list rows showing product logo, name, price, a
 * three-step progress indicator and one action button. Tapping the button calls MultiUtils.scale08
 * and acts only once its callback reports the animation finished, choosing by the record's status
 * code to start a new wish, share, pick a delivery address or confirm receipt. Server calls put a
 * service name and the login token into a JSON object, send it as the single "api" form parameter
 * to Constant.server through AsynJsonLoader, then toast the reply message and ask the owning
 * fragment to reload. Tapping the row itself opens the wish detail screen.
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

/**
 * 描述： 已完成心愿
 */
public class MyWishFinishedAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied; getCount and getItem treat null as an empty list.
	 */
	private List<DreamOfMineVo> dreamOfMineVos;
	/**
	 * Read once at construction; later token or gender changes are not seen by this adapter.
	 */
	private UserInfo userInfo;
	/**
	 * Asked to reload via requestData after each server reply, so rows reflect the new status.
	 */
	private MyListViewFragment fragment;
	
	public MyWishFinishedAdapter(Context context,List<DreamOfMineVo> dreamOfMineVos,MyListViewFragment fragment) {
		this.context = context;
		this.dreamOfMineVos = dreamOfMineVos;
		this.fragment = fragment;
		userInfo = SharePreferencesUtils.getLoginUserInfo(context);
	}

	@Override
	public int getCount() {
		// With a null list the count is 0, so the ListView never calls getView, which reads the
		// list without a null check.
		return dreamOfMineVos == null?0:dreamOfMineVos.size();
	}

	@Override
	public Object getItem(int position) {
		return dreamOfMineVos == null?null:dreamOfMineVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHoler viewHoler;
		// Views are inflated and looked up once per new row and the holder is kept in the tag;
		// recycled rows skip straight to binding.
		if(convertView == null){
			viewHoler= new ViewHoler();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myself_wish_finished, null);
			// The arrow is hidden in every row, new or recycled alike.
			convertView.findViewById(R.id.image_arrow).setVisibility(View.GONE);
			viewHoler.image_status = (ImageView) convertView.findViewById(R.id.image_status);
			viewHoler.bt_subMit = (Button) convertView.findViewById(R.id.bt_submit);
			viewHoler.image_productLogo = (ImageView) convertView.findViewById(R.id.image_productLogo);
			viewHoler.tv_productName = (TextView) convertView.findViewById(R.id.tv_productName);
			viewHoler.tv_productPrice = (TextView) convertView.findViewById(R.id.tv_productPrice);
			
			viewHoler.myself_wish_step1_icon = (ImageView) convertView.findViewById(R.id.myself_wish_step1_icon);
			viewHoler.myself_wish_step1_line_left = (TextView) convertView.findViewById(R.id.myself_wish_step1_line_left);
			viewHoler.myself_wish_step1_line_right = (TextView) convertView.findViewById(R.id.myself_wish_step1_line_right);
			viewHoler.myself_wish_step2_icon = (ImageView) convertView.findViewById(R.id.myself_wish_step2_icon);
			viewHoler.myself_wish_step2_line_left = (TextView) convertView.findViewById(R.id.myself_wish_step2_line_left);
			viewHoler.myself_wish_step2_line_right = (TextView) convertView.findViewById(R.id.myself_wish_step2_line_right);
			viewHoler.myself_wish_step3_icon = (ImageView) convertView.findViewById(R.id.myself_wish_step3_icon);
			convertView.setTag(viewHoler);
		}else{
			viewHoler = (ViewHoler) convertView.getTag();
		}
		final DreamOfMineVo vo= dreamOfMineVos.get(position);
		Log.i("yuefu", " vo.getStatus() = > "+vo.getStatus());
		//win的状态未选中
		viewHoler.myself_wish_step1_icon.setSelected(false);
		viewHoler.myself_wish_step2_icon.setSelected(false);
		viewHoler.myself_wish_step3_icon.setSelected(false);
		
		viewHoler.myself_wish_step1_line_left.setSelected(false);
		viewHoler.myself_wish_step1_line_right.setSelected(false);
		viewHoler.myself_wish_step2_line_left.setSelected(false);
		viewHoler.myself_wish_step2_line_right.setSelected(false);
		// Status 9 shows the status image and leaves every progress step unselected.
		if(9 == vo.getStatus()){//失败
			viewHoler.image_status.setVisibility(View.VISIBLE);
			
			//再一个
			viewHoler.bt_subMit.setText("再发一个");
			smallButton(viewHoler.bt_subMit);
			
		}else if(7 == vo.getStatus()){//已签收
			// Status 7 hides the status image but keeps its space (INVISIBLE, not GONE), then
			// selects all three steps and both connecting lines.
			viewHoler.image_status.setVisibility(View.INVISIBLE);
			
			//win的状态是选中状态
			viewHoler.myself_wish_step1_icon.setSelected(true);
			viewHoler.myself_wish_step1_line_left.setSelected(true);
			viewHoler.myself_wish_step1_line_right.setSelected(true);
			
			viewHoler.myself_wish_step2_icon.setSelected(true);
			viewHoler.myself_wish_step2_line_left.setSelected(true);
			viewHoler.myself_wish_step2_line_right.setSelected(true);
			
			viewHoler.myself_wish_step3_icon.setSelected(true);
			
			//再一个
			viewHoler.bt_subMit.setText("再发一个");
			smallButton(viewHoler.bt_subMit);
		}
		// Without a logo path the image is cleared so a recycled row does not show the previous
		// product's logo.
		String productLogPath = vo.getProductLogPath();
		if(!TextUtils.isEmpty(productLogPath)){
			//加载图片
			MultiUtils.getSmallProduct(viewHoler.image_productLogo, productLogPath);
		}else{
			viewHoler.image_productLogo.setImageBitmap(null);
		}
		viewHoler.tv_productName.setText(vo.getProductName());
		// The price is appended to the yuan sign, e.g. a price of 199 shows as "¥199".
		viewHoler.tv_productPrice.setText("¥"+vo.getProductPrice());
		//按钮的点击事件
		viewHoler.bt_subMit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CallBackAnimation callBackAnimation= new CallBackAnimation() {
					@Override
					public void animationFinished() {
						run(vo);
					}
				};
				MultiUtils.scale08(context, viewHoler.bt_subMit, callBackAnimation);
			}
			// Status 9 or 7 opens the publish entrance; 1 shares the wish; 3 opens address
			// management with the wish id; 5 asks to confirm receipt; any other status does
			// nothing.
			private void run(DreamOfMineVo vo){
				if(9 == vo.getStatus() || 7 == vo.getStatus()){//失败或者已签收
					context.startActivity(new Intent(context,PublishWishEntranceActivity.class));
				}else if(1 == vo.getStatus()){//提交测评
					String title = vo.getDesc();
					// The gender comparison ignores case and is false for null, so any gender
					// other than "m" gets the second text.
					String content = "m".equalsIgnoreCase(userInfo.getGender())?"听说拥有它能增加逼格，我也来一发。":"小时候向大人许愿要东西，总是说明天就给我买，可是明天常常没有到来，不知道这个心愿，明天会实现吗？";
					// The share link carries the record id as its dreamId query parameter.
					String url="http://www.wishshop.example/yf/share/index?dreamId="+vo.getId();
					MultiUtils.showShare(context, title, content, url);
				}else if(3 == vo.getStatus()){//选择收货地址
					Intent intent = new Intent(context, ManageDeliveryAddrActivity.class);
					intent.putExtra(ManageDeliveryAddrActivity.Extra_dreamId, vo.getId());
					context.startActivity(intent);
				}else if(5 == vo.getStatus()){//确认收货
					confirmRecv(vo.getId());
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(vo != null){
					// Only the id and product type are passed to the detail screen.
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
	 * 描述：收货地址列表
	 */
	private void deliveryAddrList(final String dreamId){
		try {
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			JSONObject json = new JSONObject();
			json.put("service", "deliveryAddrList");
			json.put("token", userInfo.getToken());
			params.add(new BasicNameValuePair("api", json.toString()));
			new AsynJsonLoader().loadJson(Constant.server, params, new AsynJsonLoader.JsonCallback() {
				@Override
				public void restart() {
					MultiUtils.showToast(context, "网络异常!");
				}
				@Override
				public void parseJson(String result) {
					Log.i("yuefu", " ... result => "+result);
					BeanBase beanBase = JsonParser.parse(result, DeliveryAddr.class.getName());
					if(beanBase.getData() != null){
						final List<DeliveryAddr> list = (List<DeliveryAddr>) beanBase.getData();
						chooseDelivery(list,dreamId);
						MultiUtils.showToast(context, "默认使用第一个收货地址");
					}else{
						MultiUtils.showToast(context, "收货地址为空，请先设置收货地址");
					}
				}
			});
		} catch (Exception e) {
			Log.e("yuefu", e.getMessage(),e);
		}
	}

	/**
	 * 描述：设置收货地址
	 */
	private void chooseDelivery(final List<DeliveryAddr> deliveryAddrDtos,final String dreamId){
		// Sends the first address in the list as addrId; with a null or empty list addrId is left
		// out and the request is still sent with just the token and dream id.
		try {
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			JSONObject json = new JSONObject();
			json.put("service", "chooseDelivery");
			json.put("token", userInfo.getToken());
			json.put("dreamId", dreamId);
			if(deliveryAddrDtos != null && deliveryAddrDtos.size()>0){
				json.put("addrId", deliveryAddrDtos.get(0).getId());
			}
			params.add(new BasicNameValuePair("api", json.toString()));
			new AsynJsonLoader().loadJson(Constant.server, params, new AsynJsonLoader.JsonCallback() {
				@Override
				public void restart() {
					MultiUtils.showToast(context, "网络异常!");
				}
				@Override
				public void parseJson(String result) {
					Log.i("yuefu", " ... result => "+result);
					// A null class is passed because only the reply's message is used.
					BeanBase beanBase = JsonParser.parse(result, null);
					MultiUtils.showToast(context, beanBase.getMessage());

					fragment.requestData();
				}
			});
		} catch (Exception e) {
			// A failure while building the JSON is logged and no request is sent.
			Log.e("yuefu", e.getMessage(),e);
		}
	}

    /**
     * 描述:确认到货
     */
    private void confirmRecv(final String dreamId){
        // Nothing is sent until the user presses the positive button; the negative handler is
        // empty and the dialog simply closes.
        new AlertDialog.Builder(context)
                .setTitle("确认收货")
                .setMessage("心愿编号："+dreamId+"\n 请先收到货后，再确认收货！否则你可能愿望落空！")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("确认收货", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            List<NameValuePair> params = new ArrayList<NameValuePair>();
                            JSONObject json = new JSONObject();
                            json.put("service","confirmRecv");
                            json.put("token",userInfo.getToken());
                            json.put("dreamId",dreamId);
                            // The body is one form field "api" whose value is the JSON text
                            // holding service "confirmRecv", the token and the dream id.
                            params.add(new BasicNameValuePair("api",json.toString()));
                            new AsynJsonLoader().loadJson(Constant.server, params, new AsynJsonLoader.JsonCallback() {
                                @Override
                                public void parseJson(String result) {
                                    Log.i("yuefu"," ... result => "+result);
                                    BeanBase beanBase = JsonParser.parse(result, null);
                                    MultiUtils.showToast(context,beanBase.getMessage());
									// Reloads the list so the confirmed wish shows its new status.
									fragment.requestData();
                                }

                                @Override
                                public void restart() {
                                    MultiUtils.showToast(context,"网络异常!");
                                }
                            });
                        } catch (Exception e) {
                            Log.e("yuefu",e.getMessage(),e);
                        }
                    }
                })
                .show();
    }

	/**
	 * Caches the row's view lookups so binding a recycled row needs no findViewById calls.
	 */
	static class ViewHoler {
		public ImageView image_status;
		public Button bt_subMit;
		public ImageView image_productLogo;
		public TextView tv_productName;
		public TextView tv_productPrice;
		
		public ImageView myself_wish_step1_icon;
		public TextView myself_wish_step1_line_left;
		public TextView myself_wish_step1_line_right;
		public ImageView myself_wish_step2_icon;
		public TextView myself_wish_step2_line_left;
		public TextView myself_wish_step2_line_right;
		public ImageView myself_wish_step3_icon;
	}
	
	/**
	 * Converts 100 dp to pixels for the current screen and truncates, e.g. density 2.0 gives 200
	 * px, 1.5 gives 150 px; called for statuses 9 and 7.
	 */
	public void smallButton(Button bt){
		//调整大小
		ViewGroup.LayoutParams params = bt.getLayoutParams();
		//按钮宽度设为100dp
		params.width =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				100, context.getResources().getDisplayMetrics());
		bt.setLayoutParams(params);
	}
	
	/**
	 * Same as smallButton but 120 dp, e.g. density 3.0 gives 360 px.
	 */
	public void bigButton(Button bt){
		//调整大小
		ViewGroup.LayoutParams params = bt.getLayoutParams();
		//按钮宽度设为120dp
		params.width =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				120, context.getResources().getDisplayMetrics());
		bt.setLayoutParams(params);
	}
}
