/*
 * Turns an input bar that already exists inside the given parent into a comment or reply box for a
 * list row. showPop toggles the soft keyboard, focuses the text field and watches the bar's resize
 * so the list scrolls the tapped row into view above it. A submit tap passes the text to IPop,
 * dismisses, hides the keyboard and clears the field. Touching the list also dismisses and hides
 * the keyboard through hideSoftInputFromWindow.
 */
package com.fenrolor.yuefu.view;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.melnoro.utils.MultiUtils;
import com.melnoro.yuefu.bean.CallBackAnimation;
import com.melnoro.yuefu.bean.DreamRaiseVo;
import com.fenrolor.yuefu.R;

public class PopupWindowSendMsg {

	public static void showPop(final Context context, final View parent, final View item, final ListView listView,  DreamRaiseVo dreamRaiseVo,final IPop iPop) {

		final MySoftFrameLayout  mySoftFrameLayout = (MySoftFrameLayout) parent.findViewById(R.id.mySoftFrameLayout);
		
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// 得到InputMethodManager的实例
		inputMethodManager.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
		// 这个方法是切换开启与关闭状态的
		
		mySoftFrameLayout.setIonSizeChanged(new MySoftFrameLayout.IonSizeChanged() {
			@Override
			public void onSizeChanged(int w, int h, int oldw, int oldh) {
				// Scrolls so the row's bottom meets the bar's top, measured below the action bar.
				// For example, item bottom 900, bar top 700 and action bar 100 scroll by 300. With
				// no item, the list height is used, so the end of the list comes into view.
				int itemBottom = item!=null ? item.getBottom():listView.getHeight();
				int linearActionBarHeight = parent.findViewById(R.id.linear_actionbar).getHeight();
				int top = mySoftFrameLayout.getTop();
				listView.smoothScrollBy(itemBottom - (top - linearActionBarHeight), 0);
			}
		});
		
		final EditText et_say = (EditText) mySoftFrameLayout.findViewById(R.id.et_say);
		et_say.requestFocus();
		
		if(dreamRaiseVo!=null && !TextUtils.isEmpty(dreamRaiseVo.getFromName())){
			et_say.setHint("回复"+dreamRaiseVo.getFromName()+":");
		}else {
			et_say.setHint(null);
		}
		
		final Button bt_submit = (Button) mySoftFrameLayout.findViewById(R.id.bt_submit);
		
		bt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				MultiUtils.scale08(context, bt_submit, new CallBackAnimation() {
					@Override
					public void animationFinished() {
						
						// Empty text does nothing, and with no IPop the typed text stays in the
						// field.
						if(!TextUtils.isEmpty(et_say.getText().toString())){
							
							if (iPop != null) {
								iPop.click(et_say.getText().toString());
								iPop.dismiss();
								hideSoftInputFromWindow(context, parent);
								et_say.setText(null);
							}
						}
					}
				});
			}
		});
		
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(iPop != null){
					iPop.dismiss();
				}
				hideSoftInputFromWindow(context, parent);
				// Returning false leaves the touch to the list, so it still scrolls.
				return false;
			}
		});
		
	}
	
	public static void hideSoftInputFromWindow(Context context,final View parent){
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		IBinder windowToken = parent.getWindowToken();
		// The token is null while the parent is not attached to a window, and the hide call is
		// skipped then.
		if(windowToken != null){
			inputMethodManager.hideSoftInputFromWindow(windowToken,0);
			// 关闭软键盘
		}
	}
	
	public interface IPop {
		public void dismiss();

		public void click(String s);

	}
	
}
