/*
 * Vertical list with no dividers and a transparent selector, meant to sit inside a ParentListView.
 * It watches both intercept and touch events through one helper that records where each gesture
 * starts and, once the list shows its first item and the finger moves down, lets the parent take
 * the gesture back.
 */
package com.fenrolor.yuefu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class ChildListView extends ListView{
	private ParentListView parentListView1;
	
	public ChildListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ini();
	}

	/**
	 * Shared by all three constructors, so every instance drops dividers and the pressed highlight
	 * however it is created.
	 */
	private void ini() {
		this.setDividerHeight(0);
		this.setSelector(getResources().getDrawable(android.R.color.transparent));
	}
	public ChildListView(Context context) {
		super(context);
		ini();
	}
	public ChildListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ini();
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		listen(ev);
		return super.onInterceptTouchEvent(ev);
		
	}
	private float xDown;
	private float yDown;
	/**
	 * Called from both onInterceptTouchEvent and onTouchEvent and only reads the event. Example:
	 * yDown 200 and y2 260 give -60, a downward drag, so the parent is released only while
	 * getFirstVisiblePosition is 0.
	 */
	private void listen(MotionEvent ev) {
		final int firstVisiblePosition=ChildListView.this.getFirstVisiblePosition();
		float y2 = ev.getY();
		float x2 = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDown = x2;
			yDown = y2;
			break;
		case MotionEvent.ACTION_MOVE:
			//已在第一项且手指向下滑时，允许父控件拦截
			if(firstVisiblePosition==0 && yDown-y2<0){
				ChildListView.this.getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		listen(ev);
		
		return super.onTouchEvent(ev);
	}
	
	
	public void setParentListView(ParentListView parentListView1) {
		this.parentListView1 = parentListView1;
	}

	
	@Override
	public void addHeaderView(View v) {
		super.addHeaderView(v);
	}
}
