/*
 * Shows a user's delivery addresses and lets a tap on one pick it for the wish given by dreamId.
 * The list's last position is drawn as an "add address" row, and each earlier position is an
 * address row whose edit button opens EditDeliveryAddrActivity for that address. A tap on an
 * address row calls chooseDelivery, which sends the choice to the server and, once a reply is
 * parsed, shows its message and finishes the hosting activity.
 */
package com.melnoro.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenrolor.yuefu.Constant;
import com.melnoro.utils.JsonParser;
import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.BeanBase;
import com.melnoro.yuefu.bean.DeliveryAddr;
import com.melnoro.yuefu.bean.UserInfo;
import com.fenrolor.yuefu.EditDeliveryAddrActivity;
import com.fenrolor.yuefu.R;
import com.drasalin.http.AsynJsonLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ManageDeliveryAddrAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Id of the wish an address is chosen for; when null or empty, tapping an address row sends
	 * nothing.
	 */
	private String dreamId;
	private UserInfo userInfo;
	private List<DeliveryAddr> deliveryAddrs;

	public ManageDeliveryAddrAdapter(Context context, UserInfo userInfo, List<DeliveryAddr> deliveryAddrs, String dreamId) {
		super();
		this.context = context;
		this.deliveryAddrs = deliveryAddrs;
		this.dreamId = dreamId;
		this.userInfo = userInfo;
	}

	@Override
	public int getCount() {
		return deliveryAddrs == null ? 0 : deliveryAddrs.size();
	}

	@Override
	public Object getItem(int position) {
		return deliveryAddrs == null ? null : deliveryAddrs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);

		ViewHoler holer;
		if (convertView == null) {
			holer = new ViewHoler();
			if (type == 0) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_delivery_addr_add, null);
			}
			else {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_delivery_addr, null);
				holer.tv_addr = (TextView) convertView.findViewById(R.id.item_delivery_addr);
				holer.tv_gender = (TextView) convertView.findViewById(R.id.item_delivery_addr_gender);
				holer.tv_mobile = (TextView) convertView.findViewById(R.id.item_delivery_addr_mobile);
				holer.tv_name = (TextView) convertView.findViewById(R.id.item_delivery_addr_name);
				holer.ib_editer = (ImageButton) convertView.findViewById(R.id.item_delivery_addr_edit);
			}
			convertView.setTag(holer);
		}
		else {
			holer = (ViewHoler) convertView.getTag();
		}

		// Listeners are set again on every bind because the row view may be recycled from another
		// position; the final copies capture this position's address and index.
		if (1 == type) {
			final DeliveryAddr deliveryAddr = deliveryAddrs.get(position);
			holer.tv_addr.setText(deliveryAddr.getAddr());
			holer.tv_mobile.setText(deliveryAddr.getMobile());
			holer.tv_name.setText(deliveryAddr.getName());

			// A gender of "m" shows the male form of address; any other value, null included,
			// shows the female one.
			holer.tv_gender.setText("m".equals(deliveryAddr.getGender()) ? "男士" : "女士");

			holer.ib_editer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context, EditDeliveryAddrActivity.class);
					intent.putExtra(DeliveryAddr.class.getName(), deliveryAddr);
					intent.putExtra("Extra_dreamId", dreamId);
					context.startActivity(intent);
				}
			});
			final int index = position;
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					chooseDelivery(index);
				}
			});
		}

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// The last position is the add row: with 4 items, positions 0 to 2 are address rows of
		// type 1 and position 3 is type 0, so the list's final element is never drawn as an
		// address.
		int count = getCount();
		return count - 1 == position ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * 选中配送地址
	 * 
	 * @param i
	 */
	private void chooseDelivery(int i) {

		// Builds a JSON object with service, token, dreamId and, when the list is not empty, the
		// id of the address at index i, then posts it as the single form field "api" to
		// Constant.server.
		if (!TextUtils.isEmpty(dreamId)) {
			Log.i("yuefu", " ....... chooseDelivery" + i);
			try {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				JSONObject jobj = new JSONObject();
				jobj.put("service", "chooseDelivery");
				jobj.put("token", userInfo.getToken());
				jobj.put("dreamId", dreamId);
				if (deliveryAddrs != null && deliveryAddrs.size() > 0) jobj.put("addrId", deliveryAddrs.get(i).getId());
				nvps.add(new BasicNameValuePair("api", jobj.toString()));

				new AsynJsonLoader().loadJson(Constant.server, nvps, new AsynJsonLoader.JsonCallback() {

					@Override
					public void restart() {

						// In this callback restart is the failure path, so only a network error
						// toast is shown and the screen stays open.
						MultiUtils.showToast(context, "网络异常!");
					}

					@Override
					public void parseJson(String json) {
						Log.i("yuefu", " ... result => " + json);

						BeanBase bean = JsonParser.parse(json, null);
						// The context has to be an Activity for the cast below; the screen closes
						// after any parsed reply, whatever its message says.
						MultiUtils.showToast(context, bean.getMessage());
						((Activity) context).finish();
					}
				});
			}
			catch (Exception e) {
				// Errors while building the JSON or starting the request are only logged; the user
				// sees nothing.
				Log.e("yuefu", e.getMessage(), e);
			}
		}
	}

	static class ViewHoler {
		public ImageButton ib_editer;
		public TextView tv_name;
		public TextView tv_gender;
		public TextView tv_mobile;
		public TextView tv_addr;
	}
}
