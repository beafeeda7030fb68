/*
 * Full-screen like/unlike prompt opened through the static showPop, which keeps the open window in
 * a static field. The like and unlike icons call the matching IPopLikeUnlike method and then
 * dismiss, with no press animation. The close icon and taps on the rest of the content view only
 * dismiss and call neither listener method.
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
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.fenrolor.yuefu.R;

/**
 * 反馈喜爱/不喜爱
 */
public class PopupWindowFeedBack extends PopupWindow {

	/**
	 * Set by each showPop and cleared when an icon listener dismisses the window. The dismiss
	 * listener leaves it alone, so after an outside touch or a back press it still refers to the
	 * closed window until the next showPop replaces it. The isShowing checks stop the listeners
	 * from dismissing it a second time.
	 */
	private static PopupWindowFeedBack popupWindowFeedBack;
	
	public interface IPopLikeUnlike{
		//点击赞
		public void like();
		//点击不赞
		public void unlike();
	}
	
	public PopupWindowFeedBack() {
	}
	
	public static void showPop(final Context context, View parent, final IPopLikeUnlike iPop){
		
		View contentView = LayoutInflater.from(context).inflate(R.layout.popup_feedback, null);
		
		ImageView bt_cancel = (ImageView) contentView.findViewById(R.id.image_del);
		ImageView image_like = (ImageView) contentView.findViewById(R.id.image_like);
		ImageView image_unlike = (ImageView) contentView.findViewById(R.id.image_unlike);
		
		
		bt_cancel.setOnClickListener(cancel(context,iPop,bt_cancel));
		contentView.setOnClickListener(cancel(context,iPop,bt_cancel));
		
		
		image_like.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener runs first, then the dismiss, so the callback runs while the popup
				// is still on screen.
				if(iPop!=null){
					iPop.like();
				}
				if(popupWindowFeedBack!=null
						&&popupWindowFeedBack.isShowing()){
					popupWindowFeedBack.dismiss();
					popupWindowFeedBack = null;
				}
			}
		});
		image_unlike.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(iPop!=null){
					iPop.unlike();
				}
				if(popupWindowFeedBack!=null
						&&popupWindowFeedBack.isShowing()){
					popupWindowFeedBack.dismiss();
					popupWindowFeedBack = null;
				}
			}
		});
		// Same setup as the delete dialog: focusable, filling the parent, and closed by outside
		// touches.
		popupWindowFeedBack=new PopupWindowFeedBack(contentView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		
		
		popupWindowFeedBack.setOutsideTouchable(true);
		//必须设置防下次不可点
		popupWindowFeedBack.setBackgroundDrawable(new BitmapDrawable());
		popupWindowFeedBack.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		// 设置好参数之后再show
		popupWindowFeedBack.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				
			}
		});
		
		// Uses popwin_anim_style rather than the dialog animation used by PopupWindowDelMsg.
		popupWindowFeedBack.setAnimationStyle(R.style.popwin_anim_style);
		popupWindowFeedBack.showAtLocation(parent, Gravity.TOP, 0, 0);
	}
	
	/**
	 * Returns a new listener on each call; it dismisses the stored window only while it is
	 * showing, then clears the field.
	 */
	private static View.OnClickListener cancel(final Context context, final IPopLikeUnlike iPop,
			final ImageView bt_cancel) {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(popupWindowFeedBack!=null
						&&popupWindowFeedBack.isShowing()){
					popupWindowFeedBack.dismiss();
					popupWindowFeedBack = null;
				}
				
			}
		};
	}
	
	/**
	 * These constructors only forward to PopupWindow; showPop uses the four-argument one that
	 * takes a content view.
	 */
	public PopupWindowFeedBack(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PopupWindowFeedBack(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PopupWindowFeedBack(Context context) {
		super(context);
	}

	public PopupWindowFeedBack(int width, int height) {
		super(width, height);
	}

	public PopupWindowFeedBack(View contentView, int width, int height,
			boolean focusable) {
		super(contentView, width, height, focusable);
	}

	public PopupWindowFeedBack(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public PopupWindowFeedBack(View contentView) {
		super(contentView);
	}

	
}
