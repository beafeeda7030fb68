/*
 * List adapter that shows one product per row: a full-width image at a 21:9 ratio, a title and a
 * price. It sizes the image once per inflated row and loads the logo through MultiUtils.disPlay at
 * that size. Tapping a row opens StylesDetailsActivity with the product, which carries the row's
 * image size.
 */
package com.melnoro.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.ProductInfo;
import com.fenrolor.yuefu.R;
import com.fenrolor.yuefu.StylesDetailsActivity;
import com.drasalin.imageDownloader.ImageSize;
import com.drasalin.utils.Utils;

import java.util.ArrayList;

/**
 * 挑写真:每行一个,图片21:9
 */
public class XieZhenAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ProductInfo> arrayList;

	private int width;
	private int height;

	public XieZhenAdapter(Context context, ArrayList<ProductInfo> arrayList) {
		this.context = context;
		this.arrayList = arrayList;

		// The row image takes the full screen width, and its height follows by integer division: a
		// width of 1080 gives 1080*9/21 = 462.
		width = Utils.getInstance().getDisplayMetrics(context).widthPixels;
		height = width * 9 / 21;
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
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_styles, null);
			viewHolder = new ViewHolder();
			viewHolder.image_logo = (ImageView) convertView.findViewById(R.id.image_logo);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			// The image size is applied only when a row is inflated; recycled rows keep the layout
			// params set here.
			ViewGroup.LayoutParams layoutParams = viewHolder.image_logo.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = height;
			viewHolder.image_logo.setLayoutParams(layoutParams);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Logs heap usage on every bind.
		MultiUtils.testMemory();

		final ProductInfo productInfo = arrayList.get(position);
		String logoPath = productInfo.getLogoPath();
		if (!TextUtils.isEmpty(logoPath)) {
			// The logo is requested at exactly the row's pixel size with the RGB_565 options, and
			// a placeholder drawable is shown while it loads.
			ImageSize imageSize = new ImageSize(width, height);
			imageSize.setOptions(MultiUtils.getOption());
			MultiUtils.disPlay(viewHolder.image_logo, logoPath, imageSize, R.drawable.default_image_bg);
		} else {
			// Clears the image a recycled row may still show from an earlier product.
			viewHolder.image_logo.setImageBitmap(null);
		}
		viewHolder.tv_title.setText(productInfo.getName());
		// A null price is displayed as ￥0.
		viewHolder.tv_price.setText("￥" + (productInfo.getPrice() == null ? 0 : productInfo.getPrice()));

		// The listener is replaced on every bind so that it captures the product at this position
		// and not the one the row held before.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, StylesDetailsActivity.class);
				// The row's image size is written into the product before it is sent as the
				// "ProductInfo" extra.
				productInfo.setWidth(width);
				productInfo.setHeight(height);
				intent.putExtra("ProductInfo", productInfo);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		public ImageView image_logo;
		public TextView tv_title;
		public TextView tv_price;
	}
}
