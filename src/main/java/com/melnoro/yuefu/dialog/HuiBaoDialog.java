/*
 * Full-screen dialog that explains the reward-probability formula with a worked example and closes
 * when its delete view is tapped.
 */
package com.melnoro.yuefu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrolor.yuefu.R;

/**
 * 回报概率 dialog
 */
public class HuiBaoDialog extends Dialog {

	/**
	 * The view is inflated in a field initializer, which runs after super(context, theme) returns,
	 * so getLayoutInflater already works here.
	 */
	private View parent = getLayoutInflater().inflate(R.layout.dialog_huibao,
			null);

	public HuiBaoDialog(Context context, int theme) {
		super(context, theme);
		setContentView(parent);

		TextView tv_des = (TextView) findViewById(R.id.tv_des);
		// The first part shows the formula in bold red, and the example follows it: supporting 50
		// on a wish priced 100 gives 50 ÷ 100 × 100% = 50%.
		tv_des.setText(Html
				.fromHtml("<font color=\"#fe4e32\"><b>答谢概率=（支持金额÷心愿价格）×100%.</b></font>例如：你支持了价格100元的心愿50元，你将获得答谢的概率为50%"));

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		// These lines size the window to the full width and height of the default display.
		lp.width = d.getWidth(); // 设置宽度
		lp.height = d.getHeight(); // 屏幕高度
		getWindow().setAttributes(lp);
		// findViewById in iniView searches the content view, so setContentView must run before it.
		iniView();
		getWindow().setWindowAnimations(R.style.MyDialogAnimation);
	}

	private void iniView() {
		findViewById(R.id.dialog_hint_del).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

	}

}
