/*
 * Shows a bottom-anchored, full-width date picker made of year, month and day number pickers. The
 * start value comes from the "date" extra as year-month-day, or from today when that extra is
 * empty. Submitting returns the chosen date in the same "date" extra with RESULT_OK. Whenever the
 * year or month changes, the day picker's range is rebuilt to fit that month.
 */
package com.fenrolor.yuefu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.melveren.custom.NumberPicker;
import com.drasalin.utils.Utils;

import java.util.Calendar;

public class EditBirthPickerActivity extends BaseActivity {
	private NumberPicker numberPicker_year;
	private NumberPicker numberPicker_month;
	private NumberPicker numberPicker_dayOfMonth;
	private String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dialog_datepicker);

		// 表示在所有界面的最下方
		WindowManager.LayoutParams wl = getWindow()
				.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(wl);

		iniPicker();
		iniBt();

	}

	private void iniBt() {
		this.findViewById(R.id.tv_submit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Parts are not zero-padded, so the seventh of March 1990 is returned as
						// 1990-3-7.
						date = new StringBuilder(String.valueOf(numberPicker_year.getValue()))
								.append("-").append(numberPicker_month.getValue())
								.append("-").append(numberPicker_dayOfMonth.getValue()).toString();
						Intent data = new Intent();
						data.putExtra("date", date);
						setResult(Activity.RESULT_OK, data);
						finish();
						overridePendingTransition(0, R.anim.menuhide);
					}
				});
	}

	/**
	 * 生日的选择器
	 */
	private void iniPicker() {
		// The incoming date must be three dash-separated integers; any other shape makes the split
		// indexing or Integer.valueOf below throw.
		date = getIntent().getStringExtra("date");
		if (TextUtils.isEmpty(date)) {
			Calendar instance = Calendar.getInstance();
			// Calendar.MONTH 从0开始
			date = new StringBuilder(String.valueOf(instance.get(Calendar.YEAR))).append("-")
					.append(instance.get(Calendar.MONTH) + 1).append("-")
					.append(instance.get(Calendar.DAY_OF_MONTH)).toString();
		}
		String[] split = date.split("-");
		numberPicker_year = (NumberPicker) findViewById(R.id.numberPicker_year);
		numberPicker_month = (NumberPicker) findViewById(R.id.numberPicker_month);
		numberPicker_dayOfMonth = (NumberPicker) findViewById(R.id.numberPicker_dayOfMonth);

		setValue(numberPicker_year, 1950, Calendar.getInstance().get(Calendar.YEAR),
				Integer.valueOf(split[0]), "年");
		setValue(numberPicker_month, 1, 12, Integer.valueOf(split[1]), "月");
		setValue(numberPicker_dayOfMonth, 1, Utils.getDaysByYearMonth(Integer.valueOf(split[0]),
				Integer.valueOf(split[1])), Integer.valueOf(split[2]), "日");

		// Shared by the year and month pickers. It rebuilds the day range from the count
		// Utils.getDaysByYearMonth gives for the current year and month, and keeps the current day
		// unless the day now exceeds that count.
		NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// 年或月发生改变的时候，天也需要发生改变
				setValue(numberPicker_dayOfMonth, 1, Utils.getDaysByYearMonth(
						numberPicker_year.getValue(), numberPicker_month.getValue()), numberPicker_dayOfMonth.getValue(), "日");
			}
		};
		numberPicker_month.setOnValueChangedListener(dayRange);
		numberPicker_year.setOnValueChangedListener(dayRange);
	}

	/**
	 * Only the upper bound is applied to the start value: a day of 31 with a new maximum of 30
	 * becomes 30. A value below minValue is passed on unchanged.
	 */
	private void setValue(NumberPicker numberPicker, int minValue, int maxValue,
			Integer value, String rightTitle) {
		numberPicker.setColor(this.getResources().getColor(R.color.six1),
				this.getResources().getColor(R.color.danBlack));
		numberPicker.setMinValue(minValue);
		numberPicker.setMaxValue(maxValue);
		numberPicker.setValue(Math.min(value, maxValue));
	}

}
