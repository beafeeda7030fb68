/*
 * Full-screen picker with male and female rows. The picker reports the chosen sex to a CallBackSex
 * as a number and then dismisses itself.
 */
package com.melnoro.yuefu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.CallBackSex;
import com.fenrolor.yuefu.R;

/**
 * 性别dialog
 */
public class SexDialog extends Dialog {

	private View parent = getLayoutInflater().inflate(R.layout.dialog_sex, null);

	public SexDialog(Context context, int theme, final CallBackSex callBackSex) {
		super(context, theme);

		// MultiUtils.iniBg is applied to the inflated view before that view becomes the content.
		MultiUtils.iniBg(parent, context);

		setContentView(parent);
		parent.findViewById(R.id.linear_male).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Male is reported as 0 and female as 1.
						callBackSex.getSexInfo(0);
						dismiss();
					}
				});
		parent.findViewById(R.id.linear_female).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						callBackSex.getSexInfo(1);
						// Only the female branch clears the view's background before it dismisses.
						parent.setBackgroundDrawable(null);
						dismiss();
					}
				});

		// These lines stretch the window to the full display width and height.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		lp.width = d.getWidth(); // 设置宽度
		lp.height = d.getHeight(); // 屏幕高度
		getWindow().setAttributes(lp);

		getWindow().setWindowAnimations(R.style.MyDialogAnimation);
	}

}
