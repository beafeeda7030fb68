/*
 * Shows a profile page as a single list row built from one PPersonalInfo: a wish block with the
 * product and its price, and a user block with verification, id, signature, region and birthday.
 * setPPersonalInfo stores the data and calls notifyDataSetChanged, which makes the list call
 * getView again. getView inflates the layout once, fills a ViewHoler through iniProductInfo,
 * iniCredit and iniOther, and then binds the wish section and the user section. Until data is set,
 * the wish block and its title are hidden and the user fields keep what the layout holds.
 */
package com.melnoro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.DreamInfo;
import com.melnoro.yuefu.bean.PDreamMinInfoVo;
import com.melnoro.yuefu.bean.PPersonalInfo;
import com.melnoro.yuefu.bean.PUserIndexVo;
import com.fenrolor.yuefu.R;

/**
 * 个人中心个人主页Adapter
 * 
 */
public class PersonalCenterZhuYeAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Null until setPPersonalInfo is called; while null, getView binds nothing and only hides the
	 * wish section.
	 */
	private PPersonalInfo mPPersonalInfo;

	public PersonalCenterZhuYeAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Always one row, because the whole page is one inflated layout.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler viewHoler;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_personal_center_zhuye, null);
			viewHoler = new ViewHoler();

			// All three lookups must run before setTag so that the cached holder has every view a
			// recycled row will need.
			iniProductInfo(convertView, viewHoler);
			iniCredit(convertView, viewHoler);
			iniOther(convertView, viewHoler);
			convertView.setTag(viewHoler);
		} else {
			viewHoler = (ViewHoler) convertView.getTag();
		}

		// Hidden on every call, so a reused row that showed a wish before does not keep it when
		// the new info has no dream info.
		viewHoler.linear_wish.setVisibility(View.GONE);
		viewHoler.tv_wishTitle.setVisibility(View.GONE);
		if (mPPersonalInfo != null) {
			// Declared final so the click listener below can read it when the row is tapped.
			final PDreamMinInfoVo dreamInfo = mPPersonalInfo.getDreamInfo();

			if (dreamInfo != null) {
				viewHoler.linear_wish.setVisibility(View.VISIBLE);
				viewHoler.tv_wishTitle.setVisibility(View.VISIBLE);
				// 商品图片
				final String imgPath = dreamInfo.getImgPath();
				if (!TextUtils.isEmpty(imgPath)) {
					MultiUtils.getSmallProduct(viewHoler.image_productLogo, imgPath);
				} else {
					// Clears the picture so a reused row does not keep the previous product image
					// when the path is empty.
					viewHoler.image_productLogo.setImageBitmap(null);
				}
				// 商品名称
				viewHoler.tv_productName.setText(dreamInfo.getTitle());

				// A null goal shows "￥0"; otherwise the goal's toString is appended, so a goal
				// whose text is "199.5" shows "￥199.5".
				viewHoler.tv_productPrice.setText("￥" + (dreamInfo.getGoal() == null ? 0 : dreamInfo.getGoal().toString()));
				// 点击愿望
				viewHoler.linear_wish.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Copies the summary fields into a DreamInfo, the type that
						// MultiUtils.toWishDetailsActivity takes; the logo path is the imgPath
						// captured when the row was bound.
						DreamInfo dreamInfo2 = new DreamInfo();
						dreamInfo2.setId(dreamInfo.getId());
						dreamInfo2.setGoal(dreamInfo.getGoal());
						dreamInfo2.setProduct(dreamInfo.getTitle());
						dreamInfo2.setProductLogoPath(imgPath);
						dreamInfo2.setProductType(dreamInfo.getProductType());
						MultiUtils.toWishDetailsActivity(context, dreamInfo2);
					}
				});
			}

			// 用户信息
			PUserIndexVo userInfo = mPPersonalInfo.getUserInfo();
			if (userInfo != null) {
				Integer yuefuId = userInfo.getYuefuId();

				String sign = userInfo.getSign();
				String location = userInfo.getRegion();
				Integer status = userInfo.getStatus();
				userInfo.getCredit();
				// Only status 3 counts as verified; null or any other value shows the not-verified
				// text.
				if (status != null && status == 3) {
					viewHoler.tv_v.setText("已通过实名认证");
				} else {
					viewHoler.tv_v.setText("未通过实名认证");
				}

				// A null id shows "0"; adding "" turns the number into a String, because setText
				// with an int would look it up as a string resource id.
				viewHoler.tv_yufuId.setText(((yuefuId == null) ? 0 : yuefuId) + "");
				viewHoler.tv_sign.setText(sign);
				viewHoler.tv_location.setText(location);
				viewHoler.tv_birthDay.setText(userInfo.getBirthday());
			}

		}
		return convertView;
	}

	private void iniOther(View convertView, ViewHoler viewHoler) {
		viewHoler.tv_v = (TextView) convertView.findViewById(R.id.tv_v);
		viewHoler.tv_yufuId = (TextView) convertView.findViewById(R.id.tv_yufuId);
		viewHoler.tv_sign = (TextView) convertView.findViewById(R.id.tv_sign);
		viewHoler.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
		viewHoler.tv_birthDay = (TextView) convertView.findViewById(R.id.tv_birthDay);
	}

	private void iniCredit(View convertView, ViewHoler viewHoler) {
		LinearLayout linear_creditParent = (LinearLayout) convertView.findViewById(R.id.linear_creditParent);
		viewHoler.linear_credit = (LinearLayout) convertView.findViewById(R.id.linear_credit);

		linear_creditParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

	}

	private void iniProductInfo(View convertView, ViewHoler viewHoler) {
		viewHoler.image_productLogo = (ImageView) convertView.findViewById(R.id.image_productLogo);
		viewHoler.tv_productName = (TextView) convertView.findViewById(R.id.tv_productName);
		viewHoler.tv_productPrice = (TextView) convertView.findViewById(R.id.tv_productPrice);
		viewHoler.linear_wish = (LinearLayout) convertView.findViewById(R.id.linear_wish);
		// 心愿
		viewHoler.tv_wishTitle = (TextView) convertView.findViewById(R.id.tv_wishTitle);
	}

	/**
	 * Replaces the data and asks the list to redraw, which runs getView on the single row again.
	 */
	public void setPPersonalInfo(PPersonalInfo mPPersonalInfo) {
		this.mPPersonalInfo = mPPersonalInfo;
		this.notifyDataSetChanged();
	}

	/**
	 * Caches the looked-up views in the row's tag so that recycled rows skip findViewById.
	 */
	static class ViewHoler {
		public TextView tv_productName;
		public TextView tv_productPrice;
		public ImageView image_productLogo;
		public LinearLayout linear_wish;
		public TextView tv_wishTitle;

		public TextView tv_v;
		public TextView tv_yufuId;
		public TextView tv_sign;
		public TextView tv_location;
		public TextView tv_birthDay;

		public LinearLayout linear_credit;
	}
}
