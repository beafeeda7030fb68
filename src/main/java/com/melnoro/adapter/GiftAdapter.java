/*
 * Lays out products in a list whose first row shows product 0 alone at full screen width and whose
 * later rows show two products side by side. getCount and getView map list rows to list indices,
 * getView inflates one of two layouts by row type, and filterData fills one product cell with
 * image, formatted price and name and makes it open the detail screen.
 */
package com.melnoro.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.ProductInfo;
import com.fenrolor.yuefu.R;
import com.fenrolor.yuefu.StylesDetailsActivity;
import com.drasalin.imageDownloader.ImageSize;
import com.drasalin.utils.Utils;

import java.util.ArrayList;

/**
 * 挑礼物
 */
public class GiftAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ProductInfo> arrayList;

	/**
	 * Side of each square image cell in paired rows, and the decode size for every product image.
	 */
	private int width;
	private DisplayMetrics displayMetrics;

	public GiftAdapter(Context context, ArrayList<ProductInfo> arrayList) {
		this.context = context;
		this.arrayList = arrayList;

		displayMetrics = Utils.getInstance().getDisplayMetrics(context);
		int whDes = Utils.getInstance().getSpecificDP(41, context);
		// Half the screen width in pixels minus the value getSpecificDP returns for 41. For
		// example, a 1080 px screen with a result of 82 gives 540 - 82 = 458.
		width = displayMetrics.widthPixels / 2 - whDes;// 每个图片 缩进rl等同px。
	}

	@Override
	public int getCount() {
		if (arrayList == null || arrayList.size() == 0) {
			return 0;
		}
		// Row 0 holds item 0 and each later row holds two items, so size / 2 + 1 rows cover the
		// list. Five items give 3 rows (0; 1,2; 3,4), and four items also give 3 rows, the last
		// holding only item 3.
		int len = arrayList.size() / 2 + 1;
		return len;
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
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Row 0 uses the full-width layout as type 1; every other row gets BaseAdapter's default
		// type 0.
		if (position == 0) {
			return 1;
		}
		return super.getItemViewType(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHoler;
		int type = getItemViewType(position);
		if (convertView == null) {
			viewHoler = new ViewHolder();
			switch (type) {
			case 0:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_gift001, null);

				// Only the paired layout has right-side views, so for type 1 these holder fields
				// stay null and are never read.
				viewHoler.linear_right = (LinearLayout) convertView
						.findViewById(R.id.linear_right);
				viewHoler.image_right = (ImageView) convertView
						.findViewById(R.id.rectImageView2);
				viewHoler.tv_rightName = (TextView) convertView
						.findViewById(R.id.tv_title2);
				viewHoler.tv_rightPrice = (TextView) convertView
						.findViewById(R.id.tv_price2);

				convertView.findViewById(R.id.image_logo).setLayoutParams(
						new FrameLayout.LayoutParams(width, width));
				convertView.findViewById(R.id.rectImageView2).setLayoutParams(
						new FrameLayout.LayoutParams(width, width));
				break;
			case 1:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_gift002, null);
				convertView.findViewById(R.id.image_logo).setLayoutParams(
						new FrameLayout.LayoutParams(displayMetrics.widthPixels,
								displayMetrics.widthPixels));
				break;

			default:
				break;
			}
			System.out.println("挑礼物:getView:" + position);
			// Left-side views share ids in both layouts, so they are looked up once after either
			// inflation.
			viewHoler.linear_left = (LinearLayout) convertView
					.findViewById(R.id.linear_left);
			viewHoler.image_left = (ImageView) convertView
					.findViewById(R.id.image_logo);
			viewHoler.tv_leftName = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHoler.tv_leftPrice = (TextView) convertView
					.findViewById(R.id.tv_price);

			convertView.setTag(viewHoler);
		} else {
			viewHoler = (ViewHolder) convertView.getTag();
		}
		
		MultiUtils.testMemory();
		
		switch (type) {
		case 0:
			// 集合数据与 列表数据的转换
			int left = position * 2 - 1;// 集合数据
			int right = left + 1;
			if (arrayList.size() > left) {
				ProductInfo productInfo_left = arrayList.get(left);
				filterData(viewHoler.linear_left, viewHoler.image_left,
						viewHoler.tv_leftName, viewHoler.tv_leftPrice,
						productInfo_left);
			}

			if (arrayList.size() > right) {
				viewHoler.linear_right.setVisibility(View.VISIBLE);
				ProductInfo productInfo_right = arrayList.get(right);
				filterData(viewHoler.linear_right, viewHoler.image_right,
						viewHoler.tv_rightName, viewHoler.tv_rightPrice,
						productInfo_right);
			} else {
				viewHoler.linear_right.setVisibility(View.INVISIBLE);
			}
			break;
		case 1:
			ProductInfo productInfo = arrayList.get(position);
			filterData(viewHoler.linear_left, viewHoler.image_left,
					viewHoler.tv_leftName, viewHoler.tv_leftPrice, productInfo);
			break;
		default:
			break;
		}

		return convertView;
	}

	private void filterData(View convertView, final ImageView image_left,
			TextView tv_leftName, TextView tv_leftPrice,
			final ProductInfo productInfo) {
		String logoPath = productInfo.getLogoPath();
		if (!TextUtils.isEmpty(logoPath)) {
			// Images are decoded at width by width, with purgeable, input-shareable ARGB_8888
			// options carried in ImageSize. With no logo the bitmap is cleared so a recycled cell
			// drops its old image.
			ImageSize imageSize = new ImageSize(width, width);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			imageSize.setOptions(options);

			MultiUtils.disPlay(image_left, logoPath, imageSize, 0);
		} else {
			image_left.setImageBitmap(null);
		}

		// A null price shows as 0. One-digit prices get ".00", two-digit prices get ".0", and
		// longer ones are left as they are: 7 shows as ￥7.00, 12 as ￥12.0, 150 as ￥150.
		Integer price = productInfo.getPrice();
		if (price == null) {
			price = 0;
		}

		String price002 = price.toString();
		if (price.toString().length() == 1) {
			price002 += ".00";
		} else if (price.toString().length() == 2) {
			if (price.toString().contains(".")) {
				price002 += "0";
			} else {
				price002 += ".0";
			}

		}

		tv_leftPrice.setText("￥" + price002);
		tv_leftName.setText(productInfo.getName());

		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, StylesDetailsActivity.class);
				// Width and height are both set to the image view's width at tap time, so the
				// detail screen receives square dimensions.
				productInfo.setWidth(image_left.getWidth());
				productInfo.setHeight(image_left.getWidth());

				intent.putExtra("ProductInfo", productInfo);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * 缓存类
	 * 
	 */
	static class ViewHolder {
		public LinearLayout linear_left;
		public LinearLayout linear_right;

		public ImageView image_left;
		public ImageView image_right;

		public TextView tv_leftName;
		public TextView tv_leftPrice;

		public TextView tv_rightName;
		public TextView tv_rightPrice;
	}
}
