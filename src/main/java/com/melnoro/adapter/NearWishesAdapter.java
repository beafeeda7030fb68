/*
 * Binds a list of DreamInfo entries to rows of the item_near_wishes layout. getView inflates a row
 * only when none is recycled, looks up its child views once through the three ini methods into a
 * ViewHolder stored as the row's tag, and then runs the three fill methods for the current
 * position on every call. Click handlers are attached again on each bind and read arrayList at
 * click time: the cover and header open the wish details, the avatar opens PersonalCenterActivity,
 * and the product block opens StylesDetailsActivity. The adapter holds the caller's list by
 * reference, so later changes to that list show up after the next bind.
 */
package com.melnoro.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melveren.yuefu.photo.VideoPlayerContainer2;
import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.DreamInfo;
import com.melnoro.yuefu.bean.ProductInfo;
import com.fenrolor.yuefu.PersonalCenterActivity;
import com.fenrolor.yuefu.R;
import com.fenrolor.yuefu.StylesDetailsActivity;
import com.drasalin.utils.Utils;

import java.util.ArrayList;

public class NearWishesAdapter extends BaseAdapter{
	
	private Context context;
    private ArrayList<DreamInfo> arrayList;
    public NearWishesAdapter(Context context,ArrayList<DreamInfo> arrayList) {
        super();
        this.context=context;
        this.arrayList=arrayList;
    }
	
	@Override
	public int getCount() {
		// A null list reports zero rows, so getView and the fill methods, which index arrayList
		// directly, are never reached.
		return arrayList == null ? 0 : arrayList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view=convertView;
		if(view==null){
			// Inflating with a null parent means the layout's own root layout parameters are not
			// applied; the ListView assigns default ones.
			view=LayoutInflater.from(context).inflate(R.layout.item_near_wishes, null);
			//设置箭头不可见
			view.findViewById(R.id.image_arrow).setVisibility(View.GONE);
			
			viewHolder=new ViewHolder();
			iniUserInfo(view, viewHolder);
			iniVideoPlayerContainer2(view, viewHolder);
			iniProductInfo(view, viewHolder);
			
			// Keeping the holder in the tag lets a recycled row skip every findViewById call and
			// the drawable setup in iniUserInfo.
			view.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) view.getTag();
		}
		//填充数据
		MultiUtils.testMemory();
		fillUserInfo(position, viewHolder);
		// Casting parent requires this adapter to be attached to a ListView; any other AdapterView
		// parent throws ClassCastException here.
		fillVideoPlayerContainer2(position, viewHolder, (ListView)parent);
		fillProductInfo(position, viewHolder);
		
		// A new listener is built on each bind and replaces the old one, so a recycled row opens
		// the entry at its current position, not the one it first showed.
		OnClickListener l=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DreamInfo dreamInfo = arrayList.get(position);
				MultiUtils.toWishDetailsActivity(context, dreamInfo);
			}
		};
		//头部和封面跳转
		viewHolder.videoPlayerContainer2.mRectImageView.setOnClickListener(l);
		viewHolder.linear_header.setOnClickListener(l);
		//点击头像发现他人
		viewHolder.image_userIcon.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						DreamInfo dreamInfo = arrayList.get(position);
						
						// A null entry or an empty yuekeId makes the avatar tap do nothing.
						if(dreamInfo!=null&&!TextUtils.isEmpty(dreamInfo.getYuekeId())){
							Intent intent=new Intent(context, PersonalCenterActivity.class);
							intent.putExtra("userId", dreamInfo.getYuekeId());
							context.startActivity(intent);
						}
					}
				});
		
		return view;
	}
	/**
	 * 填充产品信息
	 * @param position
	 * @param viewHolder
	 */
	private void fillProductInfo(final int position,
			final ViewHolder viewHolder) {
		
		final DreamInfo dreamInfo = arrayList.get(position);
		String productType = dreamInfo.getProductType();
		// Only the exact value "custom" hides the product block. Visibility is set in both
		// branches because a recycled row may keep the state of the entry it showed before.
		if(!TextUtils.isEmpty(productType)&&productType.equals("custom")){
			viewHolder.linear_product.setVisibility(View.GONE);
		}else{
			viewHolder.linear_product.setVisibility(View.VISIBLE);
		}
		
		//图标
		final String productLogoPath = dreamInfo.getProductLogoPath();
		// Clearing the bitmap when there is no path keeps a recycled row from showing the previous
		// entry's logo.
		if(!TextUtils.isEmpty(productLogoPath)){
			MultiUtils.getSmallProduct(viewHolder.image_productLogo, productLogoPath);
		}else{
			viewHolder.image_productLogo.setImageBitmap(null);
		}
		
		viewHolder.tv_productName.setText(dreamInfo.getProduct());
		
		// A null goal shows "￥0"; otherwise the goal's toString follows the currency sign.
		viewHolder.tv_productPrice.setText("￥"+(dreamInfo.getGoal() == null ? 0 : dreamInfo.getGoal().toString()));
		
		
		viewHolder.linear_product.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, StylesDetailsActivity.class);
				// The product name is passed as both the second and fourth arguments, and the
				// captured productLogoPath is used, not a fresh read from the entry.
				ProductInfo productInfo=new ProductInfo(dreamInfo.getProductId(), dreamInfo.getProduct(), productLogoPath, dreamInfo.getProduct(), dreamInfo.getGoal());
				intent.putExtra("ProductInfo", productInfo);
				context.startActivity(intent);
			}
		});
	}
	/**
	 * 初始化产品信息控件
	 * @param view
	 * @param viewHolder
	 */
	private void iniProductInfo(View view, ViewHolder viewHolder) {
		viewHolder.linear_product=(LinearLayout) view.findViewById(R.id.linear_product);
		viewHolder.image_productLogo=(ImageView)view.findViewById(R.id.image_productLogo);
		viewHolder.tv_productName=(TextView) view.findViewById(R.id.tv_productName);
		viewHolder.tv_productPrice=(TextView) view.findViewById(R.id.tv_productPrice);
		
	}
	/**
	 * 填充用户信息
	 * @param position
	 * @param viewHolder
	 */
	private void fillUserInfo(int position,ViewHolder viewHolder) {
		final DreamInfo dreamInfo = arrayList.get(position);
		
		
		//头像和用户名
		String yuekeLogoPath = dreamInfo.getYuekeLogoPath();
		if(!TextUtils.isEmpty(yuekeLogoPath)){
			MultiUtils.getSmallUserLogo(viewHolder.image_userIcon, yuekeLogoPath);
		}else{
			viewHolder.image_userIcon.setImageBitmap(null);
		}
		Integer yuekeRole = dreamInfo.getYuekeRole();
		// Any non-null role other than 0 shows image_angle; a null role or 0 hides it.
		if(yuekeRole!=null&&yuekeRole!=0){
			viewHolder.image_angle.setVisibility(View.VISIBLE);
		}else{
			viewHolder.image_angle.setVisibility(View.GONE);
		}
		Integer yuekeStatus = dreamInfo.getYuekeStatus();
		if(yuekeStatus!=null){
			yuekeStatus.intValue();
		}
		viewHolder.tv_nickName.setText(dreamInfo.getYueke());
		//还有多少天
		viewHolder.tv_date.setText("剩余"+(dreamInfo.getLeftDay() == null?"0":dreamInfo.getLeftDay().toString())+"天");
		// The selected state applies to 3 days or fewer, so 3 is selected and 4 is not; a null
		// leftDay is not selected even though it is displayed as 0.
		if(dreamInfo.getLeftDay()!=null&&dreamInfo.getLeftDay().intValue()<=3){
			viewHolder.tv_date.setSelected(true);
		}else{
			viewHolder.tv_date.setSelected(false);
		}
		//愿望是否完成
		if(dreamInfo.getStatus()!=null&&dreamInfo.getStatus().intValue()==7){
			viewHolder.tv_complete.setVisibility(View.VISIBLE);
			viewHolder.tv_date.setVisibility(View.INVISIBLE);
		}else {
			viewHolder.tv_complete.setVisibility(View.INVISIBLE);
			viewHolder.tv_date.setVisibility(View.VISIBLE);
		}
		//性别
		String yuekeGender = dreamInfo.getYuekeGender();
		// Calling equals on the literal avoids a NullPointerException on a null gender; null or
		// any value other than "m" unchecks the box.
		if("m".equals(yuekeGender)){
			viewHolder.checkBox_sex.setChecked(true);
		}else{
			viewHolder.checkBox_sex.setChecked(false);
		}
		viewHolder.tv_lv.setText(dreamInfo.getYuekeLevel() == null ? "0":dreamInfo.getYuekeLevel().toString());
		viewHolder.tv_km.setText(dreamInfo.getDistance()+"km");
		// The label is coloured through an HTML font tag, and the repay text is appended after it
		// and parsed as HTML as well.
		viewHolder.tv_huiBao.setText(Html.fromHtml("<font color=\"#fe4e32\">答谢:</font>"+dreamInfo.getRepay()));
	}
	/**
	 * 填充视频播放器
	 * @param position
	 * @param viewHolder
	 * @param listView
	 */
	public void fillVideoPlayerContainer2(int position,ViewHolder viewHolder,ListView listView) {
		
		DreamInfo dreamInfo = arrayList.get(position);
		MultiUtils.fillVideoPlayerContainer2(viewHolder.videoPlayerContainer2, dreamInfo);
		
	}
	/**
	 * 初始化用户信息控件
	 * @param view
	 * @param viewHolder
	 */
	private void iniUserInfo(View view, ViewHolder viewHolder) {
		
		viewHolder.linear_header=(LinearLayout) view.findViewById(R.id.linear_header);
		viewHolder.image_userIcon=(ImageView)view.findViewById(R.id.circleImageView1);
		viewHolder.tv_nickName=(TextView)view.findViewById(R.id.tv_nickName);
		viewHolder.tv_date=(TextView) view.findViewById(R.id.tv_date);
		
		viewHolder.tv_complete=(TextView) view.findViewById(R.id.tv_complete);
		// setCompoundDrawables draws using the drawable's own bounds, so they are set here to a
		// square of getSpecificDP(12) on each side; without bounds the icon would not be sized.
		Drawable drawable = context.getResources().getDrawable(R.drawable.time_dacheng);
		int specificDP = Utils.getInstance().getSpecificDP(12, context);
		drawable.setBounds(0, 0, specificDP, specificDP);
		viewHolder.tv_complete.setCompoundDrawables(drawable, null, null, null);
		viewHolder.checkBox_sex=(CheckBox) view.findViewById(R.id.checkBox_sex);
		viewHolder.tv_lv=(TextView) view.findViewById(R.id.tv_lv);
		viewHolder.checkBox_v=(CheckBox) view.findViewById(R.id.checkBox_v);
		viewHolder.image_angle=(ImageView) view.findViewById(R.id.image_angle);
		viewHolder.tv_km=(TextView) view.findViewById(R.id.tv_km);
		viewHolder.tv_huiBao=(TextView) view.findViewById(R.id.tv_huiBao);
		
	}
	/**
	 * 设置视频播放助手控件
	 * @param view
	 * @param viewHolder
	 */
	public void iniVideoPlayerContainer2(View view,ViewHolder viewHolder){
		
		//初始化视频控制器
		viewHolder.videoPlayerContainer2=(VideoPlayerContainer2)view.findViewById(R.id.videoPlayerContainer2);
		int widthPixels = Utils.getInstance().getDisplayMetrics(context).widthPixels;
		
	}


	/**
	 * Holds every child view that the fill methods write to, so a recycled row never repeats its
	 * lookups.
	 */
	static class ViewHolder
	{
		public LinearLayout linear_header;
		public LinearLayout linear_product;
		public ImageView image_angle,image_productLogo,image_userIcon;
		public TextView tv_date,tv_nickName,tv_complete;
		public CheckBox checkBox_sex,checkBox_v;
		public TextView tv_lv,tv_km,tv_huiBao;
		
		public TextView tv_productName,tv_productPrice;
		public VideoPlayerContainer2 videoPlayerContainer2;
	}
	



}
