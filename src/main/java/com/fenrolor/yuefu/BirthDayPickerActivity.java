/*
 * Lets the user pick a year, month and day on three number pickers and hands the choice back as a
 * "year-month-day" string. The starting date comes from the "date" extra, or from today when that
 * is empty. A change to the year or month resets the day picker's range. Submit returns the string
 * with RESULT_OK; cancel only closes the screen.
 */
package com.fenrolor.yuefu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.melveren.custom.NumberPicker2;
import com.melveren.custom.NumberPicker2.OnValueChangeListener;
import com.melnoro.utils.MultiUtils;
import com.drasalin.utils.Utils;

import java.util.Calendar;

public class BirthDayPickerActivity extends BaseActivity implements
		OnClickListener {

	private View parent;
	private NumberPicker2 numberPicker_year, numberPicker_month,
			numberPicker_dayOfMonth;
	private String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater().inflate(R.layout.activity_birth_day_picker,
				null);
		setContentView(parent);
		MultiUtils.iniBg(parent, context);
		iniPicker();
		iniBt();
	}

	private void iniBt() {
		findViewById(R.id.bt_cancel).setOnClickListener(this);
		findViewById(R.id.bt_submit).setOnClickListener(this);
	}

	private void iniPicker() {
		// The extra must hold three dash-separated integers such as 1990-3-7; any other form makes
		// split or Integer.valueOf below fail.
		date = getIntent().getStringExtra("date");
		if (TextUtils.isEmpty(date)) {
			Calendar instance = Calendar.getInstance();

			// Calendar.MONTH is zero-based, the picker shows 1-12
			date = instance.get(Calendar.YEAR) + "-"
					+ (instance.get(Calendar.MONTH) + 1) + "-"
					+ instance.get(Calendar.DAY_OF_MONTH);
		}
		String[] split = date.split("-");

		numberPicker_year = ((NumberPicker2) findViewById(R.id.numberPicker_year));
		numberPicker_month = ((NumberPicker2) findViewById(R.id.numberPicker_month));
		numberPicker_dayOfMonth = ((NumberPicker2) findViewById(R.id.numberPicker_dayOfMonth));

		// Years run from 1950 up to the current year. The day limit is whatever
		// Utils.getDaysByYearMonth gives for the starting year and month.
		setValue(numberPicker_year, 1950, Calendar.getInstance().get(
				Calendar.YEAR), Integer.valueOf(split[0]), "年");
		setValue(numberPicker_month, 1, 12, Integer.valueOf(split[1]), "月");
		setValue(numberPicker_dayOfMonth, 1, Utils.getDaysByYearMonth(
				Integer.valueOf(split[0]), Integer.valueOf(split[1])), Integer.valueOf(split[2]), "日");

		// Adjust the day range to the selected year and month
		OnValueChangeListener dayRange = new OnValueChangeListener() {

					@Override
					public void onValueChange(NumberPicker2 picker, int oldVal,
							int newVal) {
						setValue(
								numberPicker_dayOfMonth,
								1,
								Utils.getDaysByYearMonth(
										numberPicker_year.getValue(),
										numberPicker_month.getValue()),
								numberPicker_dayOfMonth.getValue(), "日");

					}
				};
		// Both pickers share one listener that rereads all three current values, so a change to
		// either one recomputes the day limit.
		numberPicker_month.setOnValueChangedListener(dayRange);
		numberPicker_year.setOnValueChangedListener(dayRange);

	}

	/**
	 * Bounds are set before the value so the value lands in the new range. Math.min clamps only
	 * from above: day 31 with a new maximum of 30 becomes 30.
	 */
	private void setValue(NumberPicker2 numberPicker, int minValue, int maxValue,
			Integer value, String rightTitle) {
		numberPicker.setRightTitle(rightTitle);
		numberPicker.setMinValue(minValue);
		numberPicker.setMaxValue(maxValue);
		numberPicker.setValue(Math.min(value, maxValue));
	}

	@Override
	public void onClick(View v) {
		// Built without zero padding, so 7 March 1990 gives 1990-3-7, the same form iniPicker
		// parses.
		date = numberPicker_year.getValue() + "-"
				+ numberPicker_month.getValue() + "-"
				+ numberPicker_dayOfMonth.getValue();

		Intent intent = new Intent();
		intent.putExtra("date", date);
		// Only submit sets a result. Cancel finishes without one, so the caller gets the default
		// canceled result and the intent is dropped.
		if (v.getId() == R.id.bt_submit) {
			setResult(Activity.RESULT_OK, intent);
		}
		finish();
		this.overridePendingTransition(0, R.anim.menuhide);
		switch (v.getId()) {
		default:
			break;
		}
	}
}
