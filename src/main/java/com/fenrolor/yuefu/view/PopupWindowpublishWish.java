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

	static PopupWindowpublishWish popupWindowDelMsg;

	public PopupWindowpublishWish() {
	}

	public static void showPop(final Context context, View parent, final IPopWish iPop) {

		final View contentView = LayoutInflater.from(context).inflate(R.layout.popup_publishwish, null);
		// 给BUtton点击事件加上监听器

		final Button bt_cancel = (Button) contentView.findViewById(R.id.bt_cancel);
		
		final Button bt_album = (Button) contentView.findViewById(R.id.bt_album);
		
		final Button bt_video = (Button) contentView.findViewById(R.id.bt_video);
		
		bt_cancel.setOnClickListener(cancel(context, iPop, bt_cancel));

		contentView.setOnClickListener(cancel(context, iPop, bt_cancel));
		
		bt_album.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MultiUtils.scale08(context, bt_album, new CallBackAnimation() {
					@Override
					public void animationFinished() {
						if(iPop != null){
							iPop.album();
						}
						if (popupWindowDelMsg != null && popupWindowDelMsg.isShowing()) {
							popupWindowDelMsg.dismiss();
							popupWindowDelMsg = null;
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
						if (popupWindowDelMsg != null && popupWindowDelMsg.isShowing()) {
							popupWindowDelMsg.dismiss();
							popupWindowDelMsg = null;
						}
					}
				});
			}
		});

		popupWindowDelMsg = new PopupWindowpublishWish(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);

		popupWindowDelMsg.setOutsideTouchable(true);

		popupWindowDelMsg.setBackgroundDrawable(new BitmapDrawable());

		popupWindowDelMsg.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		popupWindowDelMsg.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				
			}
		});
		popupWindowDelMsg.setAnimationStyle(R.style.MyDialogAnimation);

		popupWindowDelMsg.showAtLocation(parent, Gravity.TOP, 0, 0);

	}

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
						if (popupWindowDelMsg != null && popupWindowDelMsg.isShowing()) {
							popupWindowDelMsg.dismiss();
							popupWindowDelMsg = null;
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

	public interface IPopWish {
		public void exit();
		public void album();
		public void video();

	}
}
