/*
 * Supplies a list with a single placeholder row, inflated from the nodata layout, that shows the
 * given title. A progress spinner is shown only when the title equals the data_downloading string
 * resource. Display metrics are read once at construction and used to size the row.
 */
package com.drasalin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drasalin.library.R;
import com.drasalin.utils.Utils;

public class NotificationAdapter extends BaseAdapter {
	private Context context;
	private DisplayMetrics displayMetrics;
	private String title;
	
	public NotificationAdapter(Context context, String title) {
		this.context = context;
		this.title = title;
		this.displayMetrics = Utils.getInstance().getDisplayMetrics(context);
	}

	@Override
	public int getCount() {
		// There is always exactly one row, so the list shows the placeholder even without data.
		// getItem and getItemId return null and 0 because that row has no backing item.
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
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.nodata, null);
		// The row is full screen width and half screen height, e.g. 1080x960 pixels on a 1080x1920
		// display. convertView is never reused, so each call inflates a new row.
		AbsListView.LayoutParams layoutParam = new AbsListView.LayoutParams(displayMetrics.widthPixels, displayMetrics.heightPixels/2);
		v.setLayoutParams(layoutParam);
		TextView tv_flag = (TextView) v.findViewById(R.id.tv_flag);
		ProgressBar progressBar1 = (ProgressBar) v.findViewById(R.id.progressBar1);
		// An empty or null title leaves the layout's own text, and the spinner keeps its layout
		// visibility unless the title matches the downloading text exactly.
		if(!TextUtils.isEmpty(title)){
			tv_flag.setText(title);
			if(context.getResources().getString(R.string.data_downloading).equals(title)){
				progressBar1.setVisibility(View.VISIBLE);
			}
		}
		return v;
	}

}
