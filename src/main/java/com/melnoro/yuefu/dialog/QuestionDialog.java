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
 * 支持金额说明 dialog
 */
public class QuestionDialog extends Dialog {

	private View parent = getLayoutInflater().inflate(R.layout.dialog_question,
			null);

	/**
	 * Same structure as HintDialog, but built from dialog_question and with styled text explaining
	 * support amounts.
	 */
	public QuestionDialog(Context context, int theme) {
		super(context, theme);
		setContentView(parent);

		TextView tv_des = (TextView) findViewById(R.id.tv_des);
		// Html.fromHtml renders the first sentence in bold with a font color, and the rest,
		// including the probability formula, as plain text.
		tv_des.setText(Html
				.fromHtml("<font color=\"#fe4e32\"><b>支持金额不能超过心愿的剩余金额,最多两位小数.</b></font>支持金额越多,获得答谢的概率越大:答谢概率=（支持金额÷心愿价格）×100%"));

		// The window is sized to the full display width and height, so the dialog covers the
		// screen.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		lp.width = d.getWidth(); // 设置宽度
		lp.height = d.getHeight(); // 屏幕高度
		getWindow().setAttributes(lp);
		// Reuses the dialog_hint_del id, so dialog_question must contain a view with that id or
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
