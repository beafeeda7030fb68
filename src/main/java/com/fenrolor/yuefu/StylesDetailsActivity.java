/*
 * Shows a product detail screen: a list whose header holds the product image, price, name and
 * description, whose rows come from the product's description images, and a bottom button that
 * leads to publishing a wish. The ProductInfo from the intent is read in iniActionBar, and
 * iniHeaderView and requestData read it afterwards, so it must be set before they run. requestData
 * fetches full details from the server. Its callback writes name, price and logo back into
 * mProductInfo and fills in the description. When a bannerId extra is present it also refreshes
 * the header, and it copies the image list into the list the adapter was built on.
 */
package com.fenrolor.yuefu;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnoro.adapter.StylesDetailsAdapter;
import com.melnoro.utils.CallbackChangeHeight;
import com.melnoro.utils.ChangeHeightAnimation;
import com.melnoro.utils.MultiUtils;
import com.melnoro.utils.SharePreferencesUtils;
import com.melnoro.yuefu.bean.CityCode;
import com.melnoro.yuefu.bean.ProductDetailBaseImgVo;
import com.melnoro.yuefu.bean.ProductDetailsInfo;
import com.melnoro.yuefu.bean.ProductInfo;
import com.fenrolor.yuefu.request.ServerProductDetailApiRequest;
import com.fenrolor.yuefu.request.ServerResponseCallBack;
import com.drasalin.imageDownloader.ImageSize;
import com.drasalin.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: StylesDetailsActivity 
 * Function: 产品详情
 */
public class StylesDetailsActivity extends MyListViewActivity {
	
	/**
	 * Intent extra key used both to receive the ProductInfo here and to pass it on to
	 * PublishWishActivity.
	 */
	public final static String Extra_ProductInfo="ProductInfo";

	private ProductInfo mProductInfo;

	private View headerView;
	private ImageView image_logo;
	private TextView tv_price;
	private TextView tv_title;
	private TextView tv_des;

	private List<ProductDetailBaseImgVo> productDetailBaseImgVos;

	private StylesDetailsAdapter stylesDetailsAdapter;
	/**
	 * The adapter is built on this exact list instance, so responses refill it in place with clear
	 * and addAll; assigning a new list to the field would leave the adapter showing the old one.
	 */
	private List<ProductDetailBaseImgVo> copyProductDetailBaseImgVos = new ArrayList<ProductDetailBaseImgVo>();

	@Override
	public void iniActionBar() {
		super.iniActionBar();
		iniSubmit();
		mProductInfo = (ProductInfo) getIntent().getSerializableExtra(Extra_ProductInfo);

		CityCode currentCityCode= SharePreferencesUtils.getStoreLbsCityCode(context);
		String cityName=currentCityCode.getCity();
		// A square product (width equal to height) shows no city name in the action bar; any other
		// shape shows the stored city.
		if(mProductInfo!=null && mProductInfo.getWidth()==mProductInfo.getHeight()){
			cityName=null;
		}
		MultiUtils.iniActionBar(this, parent, true, true, false,
				"返回", mProductInfo.getName(), cityName, null,
				 null, 
				null);
	}

	/**
	 * Inflates the bottom submit bar and appends it to the parent LinearLayout. Its button first
	 * animates its top margin and then opens PublishWishActivity.
	 */
	private void iniSubmit(){
		View submit = getLayoutInflater().inflate(R.layout.bottom_stylesdetails,null);
		final Button bt_submit=(Button) submit.findViewById(R.id.bt_submit);

		//发起宣传
		bt_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//宣传缩小位移动画
				final int topMargin=((ViewGroup.MarginLayoutParams)bt_submit.getLayoutParams()).topMargin;
				System.out.println("topMargin="+topMargin);

				ChangeHeightAnimation heightAnimation = new ChangeHeightAnimation(0,0,0,0, new CallbackChangeHeight() {

					@Override
					public void setCurrentProgress(float progress) {
						ViewGroup.MarginLayoutParams linearParams =(ViewGroup.MarginLayoutParams) bt_submit.getLayoutParams(); 

						// The margin shrinks linearly with progress. With topMargin 20, progress
						// 0.5 gives 20 - 10 = 10, and progress 1 gives 0, which the check below
						// turns back into 20, so the button returns to its place at the end.
						int newTopMargin=topMargin-(int)(topMargin*progress);
						if(newTopMargin==0){
							newTopMargin=topMargin;
						}

						linearParams.topMargin=newTopMargin;

						bt_submit.setLayoutParams(linearParams);
					}
				});

				heightAnimation.setDuration(200);
				heightAnimation.setInterpolator(new LinearInterpolator());
				heightAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						//去发起宣传页面
						if(mProductInfo!=null){
							Intent toPublishWishActivity=new Intent(context,PublishWishActivity.class); 
							toPublishWishActivity.putExtra(Extra_ProductInfo, mProductInfo);
							startActivity(toPublishWishActivity);
						}
					}
				});
				bt_submit.startAnimation(heightAnimation);		
			}
		});

		((LinearLayout)parent).addView(submit);
	}


	@Override
	public void iniListView() {
		super.iniListView();

		//列表头部
		headerView=getLayoutInflater().inflate(R.layout.header_stylesdetails, null);
		// The header is filled before addHeaderView and added before setAdapter.
		iniHeaderView();
		mXListView.addHeaderView(headerView);

		//adapter
		stylesDetailsAdapter=new StylesDetailsAdapter(context, copyProductDetailBaseImgVos);
		mXListView.setAdapter(stylesDetailsAdapter);

		success(1, "写真描述为空............");

		// Pull-to-refresh is off, so rows change only through the requestData callback.
		mXListView.setPullRefreshEnable(false);

		//listview的item选中监听事件
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});
	}

	/**
	 * Picks one of two image layouts by product shape and sizes the image to the screen width.
	 * Reads mProductInfo, which iniActionBar fills from the intent.
	 */
	private void iniHeaderView() {
		FrameLayout frame_header_publish_wish= (FrameLayout) headerView.findViewById(R.id.frame_header_publish_wish);

		image_logo=null;

		int width=Utils.getInstance().getDisplayMetrics(context).widthPixels;

		if(mProductInfo!=null && mProductInfo.getWidth()==mProductInfo.getHeight()){
			//正方形
			frame_header_publish_wish.addView(getLayoutInflater().inflate(R.layout.styles_image2121,null));
			image_logo=(ImageView)headerView.findViewById(R.id.image_logo);
			image_logo.setLayoutParams(new FrameLayout.LayoutParams(width, width));
		}else{
			//21:9
			frame_header_publish_wish.addView(getLayoutInflater().inflate(R.layout.styles_image219,null));

			image_logo=(ImageView)headerView.findViewById(R.id.image_logo);
			// Integer division truncates: a width of 1080 gives 1080*9/21 = 9720/21 = 462 px.
			int height=width*9/21;
			image_logo.setLayoutParams(new FrameLayout.LayoutParams(width, height));

		}
		String logoPath= mProductInfo.getLogoPath();
		if(!TextUtils.isEmpty(logoPath)){
			// The decode size is width by width for both layouts, not the 21:9 height.
			final ImageSize imageSize = new ImageSize(width, width);
			imageSize.setOptions(MultiUtils.getOption());
			MultiUtils.disPlay(image_logo, logoPath, imageSize, 0);
		}

		tv_price=(TextView)headerView.findViewById(R.id.tv_price);
		// A null price is shown as 0.00 after the currency sign.
		tv_price.setText(new StringBuilder("￥").append(mProductInfo.getPrice()==null?"0.00":mProductInfo.getPrice()).toString());

		tv_title=(TextView)headerView.findViewById(R.id.tv_title);
		if(!TextUtils.isEmpty(mProductInfo.getName())){
			tv_title.setText(mProductInfo.getName());

		}

		// Left empty here; the requestData callback sets its text or hides it.
		tv_des=(TextView)headerView.findViewById(R.id.tv_des);
	}

	@Override
	public void requestData() {
		super.requestData();

		// The response arrives in the callback below; restart is routed to connectTimeOut.
		ServerProductDetailApiRequest request = new ServerProductDetailApiRequest(
				this, loginUserInfo, mProductInfo, new ServerResponseCallBack(){

					@Override
					public void restart() {
						connectTimeOut();

					}

					@Override
					public void doResponse(Object result) {
						ProductDetailsInfo productDetailsInfo= (ProductDetailsInfo)result;

						if(productDetailsInfo!=null){
							//更新数据
							String desc= productDetailsInfo.getDesc();
							String name= productDetailsInfo.getName();
							Integer price= productDetailsInfo.getPrice();
							String logoPath= productDetailsInfo.getLogoPath();

							// Written back into mProductInfo so that a later tap on the submit
							// button forwards the server's values.
							mProductInfo.setLogoPath(logoPath);
							mProductInfo.setName(name);
							mProductInfo.setPrice(price);

							if(!TextUtils.isEmpty(desc)){
								tv_des.setText(desc);
							}else{
								// With no description the text view is removed from the layout
								// (GONE) rather than left blank.
								tv_des.setVisibility(View.GONE);

							}

							//通过此字段判断是否是banner请求
							String bannerId= getIntent().getStringExtra("bannerId");
							if(!TextUtils.isEmpty(bannerId)){
								if(!TextUtils.isEmpty(name)){
									tv_title.setText(name);
									// Also sets the action bar's middle title; this local variable
									// shadows the field of the same name.
									TextView tv_title=(TextView)findViewById(R.id.tv_middleTitle);
									tv_title.setText(name);
								}
								tv_price.setText(new StringBuilder("￥").append(price==null?"0.00":price).toString());
								if(!TextUtils.isEmpty(logoPath) && image_logo!=null){
									int width=Utils.getInstance().getDisplayMetrics(context).widthPixels;
									final ImageSize imageSize = new ImageSize(width, width);
									imageSize.setOptions(MultiUtils.getOption());
									MultiUtils.disPlay(image_logo, logoPath, imageSize, 0);
								}
							}

							productDetailBaseImgVos=productDetailsInfo.getDescList();
							// A null list leaves the current rows untouched; only a non-null list
							// replaces them.
							if(productDetailBaseImgVos!=null){
								Log.i("yuefu", " ... productDetailBaseImgVos.size() = "+productDetailBaseImgVos.size());

								copyProductDetailBaseImgVos.clear();
								copyProductDetailBaseImgVos.addAll(productDetailBaseImgVos);
								stylesDetailsAdapter.notifyDataSetChanged();
							}else{
								Log.i("yuefu", " ... productDetailBaseImgVos.size() null  ");	    				 					    
							}
						}else{
							Log.i("yuefu", " ... productDetailsInfo null  ");
						}
					}
		});

		// The bannerId must be set on the request before doRequest sends it.
		request.setBannerId(getIntent().getStringExtra("bannerId"));

		request.doRequest();
	}

}
