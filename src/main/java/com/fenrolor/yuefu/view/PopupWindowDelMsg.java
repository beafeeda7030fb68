/*
 * Full-screen delete confirmation shown through the static showPop, which keeps the current window
 * in a static field. Tapping delete or cancel first hands the tapped button to MultiUtils.scale08.
 * When its animationFinished callback runs, it notifies the IPopDel listener and dismisses the
 * window. A tap anywhere else on the content view acts like cancel. The dismiss listener clears
 * the static field, so a dismissal by any route leaves it null.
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

/**
 * 删除 信息 提示
 */
public class PopupWindowDelMsg extends PopupWindow {

	/**
	 * Holds the window from the latest showPop; each new call overwrites it.
	 */
	static PopupWindowDelMsg popupWindowDelMsg;
	
	public interface IPopDel{
		//点击删除按钮，
		public void delete();
		
		//点击取消（取消按钮、其它）
		public void noDelete();
	}
	
	public PopupWindowDelMsg() {
	}
	
	public static void showPop(final Context context, View parent,final IPopDel iPop){
		
		View contentView = LayoutInflater.from(context).inflate(R.layout.layout_msg_del, null);
		final Button bt_cancel = (Button) contentView.findViewById(R.id.bt_cancel);
		final Button bt_submit = (Button) contentView.findViewById(R.id.bt_submit);
		
		
		bt_cancel.setOnClickListener(cancel(context,iPop,bt_cancel));
		// The whole backdrop gets its own cancel listener, which still animates bt_cancel, so a
		// tap outside the buttons behaves like pressing cancel.
		contentView.setOnClickListener(cancel(context,iPop,bt_cancel));
		
		
		bt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MultiUtils.scale08(context, bt_submit, new CallBackAnimation() {
					@Override
					public void animationFinished() {
						// The listener is told before the dismiss, so it runs while the window is
						// still showing.
						if(iPop!=null){
							iPop.delete();
						}
						if(PopupWindowDelMsg.popupWindowDelMsg!=null
								&&popupWindowDelMsg.isShowing()){
							popupWindowDelMsg.dismiss();
							popupWindowDelMsg = null;
						}
					}
				});
			}
		});
		
		// Focusable and FILL_PARENT in both directions, so it covers the parent window and
		// receives key events such as back.
		popupWindowDelMsg=new PopupWindowDelMsg(contentView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		popupWindowDelMsg.setOutsideTouchable(true);
		//必须设置防下次不可点
        popupWindowDelMsg.setBackgroundDrawable(new BitmapDrawable());
        popupWindowDelMsg.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 设置好参数之后再show
        popupWindowDelMsg.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindowDelMsg = null;
			}
		});
       
        popupWindowDelMsg.setAnimationStyle(R.style.MyDialogAnimation);
        popupWindowDelMsg.showAtLocation(parent, Gravity.TOP, 0, 0);
	}

	/**
	 * Builds a new listener on each call; bt_cancel and the content view get separate instances
	 * with the same cancel behaviour.
	 */
	private static View.OnClickListener cancel(final Context context, final IPopDel iPop,
			final Button bt_cancel) {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MultiUtils.scale08(context, bt_cancel, new CallBackAnimation() {
					@Override
					public void animationFinished() {
						if(iPop!=null){
							iPop.noDelete();
						}
						if(PopupWindowDelMsg.popupWindowDelMsg!=null
								&&popupWindowDelMsg.isShowing()){
							popupWindowDelMsg.dismiss();
							popupWindowDelMsg = null;
						}
					}
				});
			}
		};
	}

	/**
	 * The remaining constructors only forward to PopupWindow; showPop uses the four-argument one
	 * that takes a content view.
	 */
	public PopupWindowDelMsg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PopupWindowDelMsg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PopupWindowDelMsg(Context context) {
		super(context);
	}

	public PopupWindowDelMsg(int width, int height) {
		super(width, height);
	}

	public PopupWindowDelMsg(View contentView, int width, int height,
			boolean focusable) {
		super(contentView, width, height, focusable);
	}

	public PopupWindowDelMsg(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public PopupWindowDelMsg(View contentView) {
		super(contentView);
	}

	
}
