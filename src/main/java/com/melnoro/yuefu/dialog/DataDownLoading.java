/*
 * Shows the dialog_datadownloading layout in a dialog that cannot be cancelled in the usual way,
 * although the Back key still closes it.
 */
package com.melnoro.yuefu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.fenrolor.yuefu.R;

/**
 * 数据 同步时提示 Dialog
 */
public class DataDownLoading extends Dialog {

	private Context context;

	public DataDownLoading(Context context, int theme) {
		super(context, theme);
		this.context = context;
		setContentView(R.layout.dialog_datadownloading);
		// With cancelable off, Back no longer cancels through Dialog's default handling, so goback
		// below is the only Back path that closes the dialog.
		this.setCancelable(false);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				goback();
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	private void goback() {
		// This guard makes dismiss run only while the dialog is on screen.
		if (isShowing()) {
			dismiss();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		Math.abs(y);

		return super.dispatchTouchEvent(ev);
	}

}
