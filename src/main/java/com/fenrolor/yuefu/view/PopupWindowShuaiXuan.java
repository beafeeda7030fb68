/*
 * Shows a full-size filter panel as a drop-down below an anchor view. ShuaiXuanLinearLayout builds
 * the panel from the filter callback, gender and status. The popup and a title view are kept in
 * static fields so dismissPop can close the current panel from anywhere. showPop marks the title
 * selected while the panel is open, and dismissPop returns it to unselected.
 */
package com.fenrolor.yuefu.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrolor.yuefu.R;
import com.fenrolor.yuefu.ShuaiXuanLinearLayout;

public class PopupWindowShuaiXuan extends PopupWindow {

	/**
	 * The panel last shown; each showPop call overwrites it.
	 */
	private static PopupWindowShuaiXuan popupWindowShuaiXuan;

	private static TextView tv_middleTitle;

	public PopupWindowShuaiXuan() {
	}

	public static void showPop(Context context, View parent, View anchor , TextView tv_middleTitle ,final ShuaiXuanLinearLayout.IFilter iFilter,String gender, int shuaixuanStatus) {

		final View contentView = new ShuaiXuanLinearLayout(context,iFilter,gender,shuaixuanStatus);

		// PopupWindow的事件区域
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps that reach the full-size content view itself close the panel.
				dismissPop();
			}
		});

		if (tv_middleTitle != null) {
			tv_middleTitle.setSelected(true);
		}
		
		PopupWindowShuaiXuan.tv_middleTitle = tv_middleTitle;

		popupWindowShuaiXuan = new PopupWindowShuaiXuan(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);

		popupWindowShuaiXuan.setOutsideTouchable(true);

		// A non-null background lets an outside touch or the back key dismiss the popup on older
		// platform versions.
		popupWindowShuaiXuan.setBackgroundDrawable(new BitmapDrawable());

		popupWindowShuaiXuan.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		popupWindowShuaiXuan.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs whenever the popup is dismissed, so the title is deselected on each close
				// path.
				dismissPop();
			}
		});
		popupWindowShuaiXuan.setAnimationStyle(R.style.MyDialogAnimation);

		popupWindowShuaiXuan.showAsDropDown(anchor);
	}

	public PopupWindowShuaiXuan(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PopupWindowShuaiXuan(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PopupWindowShuaiXuan(Context context) {
		super(context);
	}

	public PopupWindowShuaiXuan(int width, int height) {
		super(width, height);
	}

	public PopupWindowShuaiXuan(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}

	public PopupWindowShuaiXuan(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public PopupWindowShuaiXuan(View contentView) {
		super(contentView);
	}

	public static void dismissPop() {
		// Only a popup that is showing is dismissed and released; the title is reset separately
		// from that check.
		if (popupWindowShuaiXuan != null && popupWindowShuaiXuan.isShowing()) {
			popupWindowShuaiXuan.dismiss();
			popupWindowShuaiXuan = null;
		}
		if (tv_middleTitle != null) {
			tv_middleTitle.setSelected(false);
			tv_middleTitle = null;
		}
	}
}
