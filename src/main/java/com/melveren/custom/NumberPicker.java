/*
 * Extends the platform number picker with one call that sets the text colours, and with a change
 * listener that receives this subclass rather than the platform type.
 */
package com.melveren.custom;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 数字选择器:系统NumberPicker加上文字颜色(普通/选中)
 */
public class NumberPicker extends android.widget.NumberPicker {

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColor(int normalColor, int selectedColor) {
		// The picker's own setTextColor exists only from API 29, so on older versions only the
		// embedded EditText gets a colour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			setTextColor(normalColor);
		}
		// The EditText child shows the current value, so it takes selectedColor.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof EditText) {
				((EditText) getChildAt(i)).setTextColor(selectedColor);
			}
		}
	}

	public void setOnValueChangedListener(final OnValueChangeListener l) {
		// The platform listener is wrapped so that callers get NumberPicker.this with the old and
		// new values.
		super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				l.onValueChange(NumberPicker.this, oldVal, newVal);
			}
		});
	}

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}
}
