/*
 * Shows a full-screen sheet with cancel, album and video buttons at the top of the given parent.
 * Each button first plays MultiUtils.scale08 on itself. When that animation finishes, it calls the
 * matching IPopWish method and then dismisses the sheet held in the static field. It clears the
 * field afterwards, so the next showPop starts fresh. Tapping the background acts like cancel.
 */
package com.fenrolor.yuefu.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.CallBackAnimation;
import com.fenrolor.yuefu.R;

public class PopupWindowpublishWish extends PopupWindow {

	/**
	 * The sheet currently on screen; each showPop replaces it, and whichever button closes it
	 * clears it.
	 */
	static PopupWindowpublishWish popupWindowPublishWish;

	public PopupWindowpublishWish() {
	}

	public static void showPop(final Context context, View parent, final IPopWish iPop) {

		final View contentView = LayoutInflater.from(context).inflate(R.layout.popup_publishwish, null);
		// 给BUtton点击事件加上监听器

		final Button bt_cancel = (Button) contentView.findViewById(R.id.bt_cancel);
		
		final Button bt_album = (Button) contentView.findViewById(R.id.bt_album);
		
		final Button bt_video = (Button) contentView.findViewById(R.id.bt_video);
		
		bt_cancel.setOnClickListener(cancel(context, iPop, bt_cancel));

		// A second listener from cancel gives background taps the same exit path, animating the
		// cancel button rather than the tapped area.
		contentView.setOnClickListener(cancel(context, iPop, bt_cancel));
		
		bt_album.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MultiUtils.scale08(context, bt_album, new CallBackAnimation() {
					@Override
					public void animationFinished() {
						// The callback runs before dismissal, so the sheet is still open while
						// album is handled; a null IPopWish only closes the sheet.
						if(iPop != null){
							iPop.album();
						}
						// Skipped when the field is already null or the sheet is closed, so a
						// later finishing callback does no more than notify iPop.
						if (popupWindowPublishWish != null && popupWindowPublishWish.isShowing()) {
							popupWindowPublishWish.dismiss();
							popupWindowPublishWish = null;
						}
					}
				});
			}
		});
		bt_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MultiUtils.scale08(context, bt_video, new CallBackAnimation() {
					@Override
					public void animationFinished() {
						if(iPop != null){
							iPop.video();
						}
						if (popupWindowPublishWish != null && popupWindowPublishWish.isShowing()) {
							popupWindowPublishWish.dismiss();
							popupWindowPublishWish = null;
						}
					}
				});
			}
		});

		popupWindowPublishWish = new PopupWindowpublishWish(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);

		popupWindowPublishWish.setOutsideTouchable(true);

		// A non-null background lets the back key and outside touches close this focusable popup
		// on older platform versions.
		popupWindowPublishWish.setBackgroundDrawable(new BitmapDrawable());

		popupWindowPublishWish.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		popupWindowPublishWish.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				
			}
		});
		popupWindowPublishWish.setAnimationStyle(R.style.MyDialogAnimation);

		// Gravity.TOP with zero offsets pins the full-size sheet to the top of the parent's
		// window.
		popupWindowPublishWish.showAtLocation(parent, Gravity.TOP, 0, 0);

	}

	/**
	 * Builds a new listener on each call; whatever view was clicked, it animates bt_cancel, then
	 * calls exit and closes the sheet.
	 */
	private static View.OnClickListener cancel(final Context context, final IPopWish iPop,
			final Button bt_cancel) {

		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MultiUtils.scale08(context, bt_cancel, new CallBackAnimation() {
					@Override
					public void animationFinished() {
						if (iPop != null) {
							iPop.exit();
						}
						if (popupWindowPublishWish != null && popupWindowPublishWish.isShowing()) {
							popupWindowPublishWish.dismiss();
							popupWindowPublishWish = null;
						}
					}
				});
			}
		};
	}

	public PopupWindowpublishWish(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PopupWindowpublishWish(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PopupWindowpublishWish(Context context) {
		super(context);
	}

	public PopupWindowpublishWish(int width, int height) {
		super(width, height);
	}

	public PopupWindowpublishWish(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}

	public PopupWindowpublishWish(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public PopupWindowpublishWish(View contentView) {
		super(contentView);
	}

	/**
	 * Callbacks for the three choices; each one is invoked before the sheet is dismissed.
	 */
	public interface IPopWish {
		public void exit();
		public void album();
		public void video();

	}
}
