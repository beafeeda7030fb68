/*
 * Binds a list of CityCode entries to three row layouts chosen by each entry's type: a locator
 * header row, a plain city row, and a "more" row with no bound text. getItemViewType maps the type
 * to 0, 1 or 2, and getView uses that same value both to pick the layout when inflating and to
 * decide which text to set, so a recycled view comes back with a holder built for its own type.
 */
package com.melnoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnoro.yuefu.bean.CityCode;
import com.fenrolor.yuefu.R;

import java.util.List;

public class LocatorCitysAdapter extends BaseAdapter {

	private Context context;
	private List<CityCode> cityCodes;

	public LocatorCitysAdapter(Context context, List<CityCode> cityCodes) {
		super();
		this.context = context;
		this.cityCodes = cityCodes;
	}

	@Override
	public int getCount() {
		return cityCodes == null ? 0 : cityCodes.size();
	}

	@Override
	public Object getItem(int position) {
		return cityCodes == null ? null : cityCodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);
		ViewHoler holer;
		// A new holder is filled only with the text view that its layout type needs; the "more"
		// layout keeps a holder whose city field stays null.
		if (convertView == null) {
			holer = new ViewHoler();
			if (type == 0) {
				convertView = LayoutInflater.from(context).inflate(R.layout.locator_item_header, null);
				holer.city = (TextView) convertView.findViewById(R.id.locator_header_city);
			}
			else if (1 == type) {
				convertView = LayoutInflater.from(context).inflate(R.layout.locator_item_city, null);
				holer.city = (TextView) convertView.findViewById(R.id.locator_city);
			}
			else if (2 == type) {
				convertView = LayoutInflater.from(context).inflate(R.layout.locator_item_other, null);
			}
			convertView.setTag(holer);
		}
		else {
			holer = (ViewHoler) convertView.getTag();
		}
		CityCode cityCode = (CityCode) getItem(position);
		if (type == 0) {
			// The header shows the located city, or a fixed placeholder while the entry's city is
			// null or only whitespace; a city row shows the name as is.
			if (cityCode.getCity() != null && cityCode.getCity().trim().length() > 0) holer.city.setText(cityCode.getCity());
			else holer.city.setText("正在定位中");
		}
		else if (1 == type) {
			holer.city.setText(cityCode.getCity());
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		CityCode code = (CityCode) getItem(position);
		return CityCode.Type.lacator == code.getType() ? 0 : CityCode.Type.city == code.getType() ? 1 : CityCode.Type.more == code.getType() ? 2 : -1;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the three values 0 to 2 from getItemViewType, which the list uses to keep a
		// separate recycling pool for each layout.
		return 3;
	}

	static class ViewHoler {
		public TextView city;
	}
}
