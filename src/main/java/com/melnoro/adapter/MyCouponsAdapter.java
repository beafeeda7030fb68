/*
 * Shows a list of coupons, one row per CouponsInfo, with the amount after a ￥ sign and, when an
 * end time is present, a validity line. Each row's views are kept in a ViewHolder stored as the
 * view's tag, so inflating and findViewById run only when a row is first created and are skipped
 * when a row is recycled.
 */
package com.melnoro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnoro.yuefu.bean.CouponsInfo;
import com.fenrolor.yuefu.R;

import java.util.List;

/**
 * 我的优惠券
 */
public class MyCouponsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The list is held by reference, not copied. A null list reports zero rows.
	 */
	private List<CouponsInfo> arrayList;

	public MyCouponsAdapter(Context context, List<CouponsInfo> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList == null ? 0 : arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList == null ? null : arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Only a new row inflates the layout and looks up its views. A recycled row takes the
		// holder from its tag instead.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mycoupons, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CouponsInfo couponsInfo = arrayList.get(position);
		// A null amount prints as ￥0. For example, money 50 prints ￥50.
		viewHolder.tv_money.setText("￥" + (couponsInfo.getMoney() == null ? 0 : couponsInfo.getMoney()));
		String endTime = couponsInfo.getEndTime();
		// Both branches set the text, so a recycled row never keeps another coupon's date. A null
		// or empty end time leaves the line blank.
		viewHolder.tv_date.setText(TextUtils.isEmpty(endTime) ? "" : "有效期至" + endTime);
		return convertView;
	}

	private static class ViewHolder {
		public TextView tv_money;
		public TextView tv_date;
	}
}
