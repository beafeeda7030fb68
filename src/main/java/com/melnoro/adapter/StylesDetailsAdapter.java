/*
 * Shows the detail images of a product style, each with an optional description below. getView
 * sizes the image view from the screen metrics when a row is first inflated, then asks
 * MultiUtils.disPlay for a square image the width of the screen using RGB_565 decode options. A
 * row hides its image when the path is empty and hides its text when the description is empty.
 */
package com.melnoro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.ProductDetailBaseImgVo;
import com.fenrolor.yuefu.R;
import com.drasalin.imageDownloader.ImageSize;
import com.drasalin.utils.Utils;

import java.util.List;

/**
 * 款式详情
 * 
 */
public class StylesDetailsAdapter extends BaseAdapter {

	private Context context;
	private List<ProductDetailBaseImgVo> productDetailBaseImgVos;

	public StylesDetailsAdapter(Context context, List<ProductDetailBaseImgVo> productDetailBaseImgVos) {
		this.context = context;
		this.productDetailBaseImgVos = productDetailBaseImgVos;
	}

	@Override
	public int getCount() {
		return productDetailBaseImgVos == null ? 0 : productDetailBaseImgVos.size();
	}

	@Override
	public Object getItem(int position) {
		return productDetailBaseImgVos == null ? null : productDetailBaseImgVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Read on every call because it sets the minimum height of new rows and the requested
		// image size of each bind.
		int widthPixels = Utils.getInstance().getDisplayMetrics(context).widthPixels;

		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_stylesdetails, null);
			holder = new ViewHolder();
			holder.image_logo = (ImageView) convertView.findViewById(R.id.image_logo);
			// Integer math gives a 21:9 strip; a 1080-pixel-wide screen gets 1080 * 9 / 21 = 462,
			// and a 1920-pixel-tall screen caps the height at 1440.
			int minHeight = widthPixels * 9 / 21;
			holder.image_logo.setMinimumHeight(minHeight);
			holder.image_logo.setMaxHeight(Utils.getInstance().getDisplayMetrics(context).heightPixels * 3 / 4);

			holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MultiUtils.testMemory();
		ProductDetailBaseImgVo productDetailBaseImgVo = productDetailBaseImgVos.get(position);
		String path = productDetailBaseImgVo.getPath();
		// Made visible again because a recycled row may have been hidden for an empty path.
		holder.image_logo.setVisibility(View.VISIBLE);

		System.out.println("加载图片:" + position + "//" + path + "///总数:" + productDetailBaseImgVos.size());

		if (!TextUtils.isEmpty(path)) {
			// The requested size is square, screen width by screen width, for every image.
			ImageSize mImageSize = new ImageSize(widthPixels, widthPixels);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inInputShareable = true;
			// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap
			// memory at the cost of alpha.
			options.inPreferredConfig=Bitmap.Config.RGB_565;
			mImageSize.setOptions(options);
			MultiUtils.disPlay(holder.image_logo, path, mImageSize,0);
		}else {
			holder.image_logo.setVisibility(View.GONE);
		}

		// Reset for the same reason as the image: a reused row may have had an empty description.
		holder.tv_des.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(productDetailBaseImgVo.getDesc())) {
			holder.tv_des.setText((productDetailBaseImgVo.getDesc()));
		} else {
			holder.tv_des.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		public ImageView image_logo;
		public TextView tv_des;
	}
}
