/*
 * Thin subclass of the platform NumberPicker that adds a unit suffix to the displayed values and a
 * listener type that receives this subclass.
 */
package com.melveren.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 数字选择器:系统NumberPicker,数值后显示单位(如"年")
 */
public class NumberPicker2 extends android.widget.NumberPicker {

	public NumberPicker2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any earlier formatter; with value 2015 and suffix "年", the display reads "2015年".
	 * Only the display changes, not the stored value.
	 */
	public void setRightTitle(final String rightTitle) {
		setFormatter(new Formatter() {
			@Override
			public String format(int value) {
				return value + rightTitle;
			}
		});
	}

	/**
	 * Overloads rather than overrides the base method, because the parameter type differs. It
	 * wraps l so that callbacks receive this NumberPicker2.
	 */
	public void setOnValueChangedListener(final OnValueChangeListener l) {
		super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				l.onValueChange(NumberPicker2.this, oldVal, newVal);
			}
		});
	}

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker2 picker, int oldVal, int newVal);
	}
}
