/*
 * Full-screen dialog that shows a fixed explanation of coupon use, with a close control that
 * dismisses it. The layout is inflated, its text is filled in, the window is sized to the display,
 * and then the enter and exit animation is applied.
 */
package com.melnoro.yuefu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrolor.yuefu.R;

/**
 * 优惠券说明 dialog
 */
public class HintDialog extends Dialog {

	/**
	 * Instance initializers run after Dialog's constructor returns, so getLayoutInflater can
	 * already reach the dialog's window here.
	 */
	private View parent = getLayoutInflater().inflate(R.layout.dialog_hint,
			null);

	public HintDialog(Context context, int theme) {
		super(context, theme);
		setContentView(parent);

		// Works only after setContentView, because findViewById searches the content view set
		// above.
		TextView tv_des = (TextView) findViewById(R.id.tv_des);
		tv_des.setText("优惠券可在支持心愿时抵扣相应金额,每次支持限用一张,过期后不能使用.");

		// Width and height are copied from the default display so the dialog window covers the
		// whole screen. The attributes must be written back with setAttributes to take effect.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		lp.width = d.getWidth(); // 设置宽度
		lp.height = d.getHeight(); // 屏幕高度
		getWindow().setAttributes(lp);
		// The view with this id must exist in dialog_hint; otherwise findViewById returns null and
		// this call throws.
		findViewById(R.id.dialog_hint_del).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		getWindow().setWindowAnimations(R.style.MyDialogAnimation);
	}

}
