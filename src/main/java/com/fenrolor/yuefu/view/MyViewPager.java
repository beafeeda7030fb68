/*
 * ViewPager that, during a drag, tells its parent not to intercept while horizontal movement from
 * the touch-down point exceeds vertical movement, and lets it intercept again otherwise.
 */
package com.fenrolor.yuefu.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MyViewPager(Context context) {
		super(context);
	}
	
	private float xDown,yDown;
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		
		float y2 = ev.getY();
		float x2 = ev.getX();
		switch (ev.getAction()) {
		
		case MotionEvent.ACTION_DOWN:
			xDown=x2;
			yDown=y2;
			break;
			
		case MotionEvent.ACTION_MOVE:
			// Example: down at (100,100) and a move to (140,110) give 40 against 10, so the parent
			// is blocked; a tie counts as vertical.
			if (Math.abs(x2 - xDown) > Math.abs(y2 - yDown)) {
				//左右-移动
				MyViewPager.this.getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				MyViewPager.this.getParent().requestDisallowInterceptTouchEvent(false);
			}
			
			break;
		}
		
		return super.onInterceptTouchEvent(ev);
	}
	
	
	
}
