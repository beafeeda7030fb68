/*
 * Lets a ListView be dragged past its top or bottom edge and springs it back.
 * onInterceptTouchEvent takes over a mostly vertical drag in two cases: the list sits at its very
 * top and the finger moves down, or its last visible row ends inside this layout and the finger
 * moves up. It records which edge in move_top or move_bottom. onTouchEvent follows the finger with
 * padding and margin changes, animates back on release and clears both flags. The list is picked
 * up in onFinishInflate only if it is the first child.
 */
package com.melnoro.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;

public class ListViewFantan extends LinearLayout {
	private ListView listView;
	private FragmentActivity activity;
	/**
	 * Damping factor: a 90-pixel finger drag moves the content 90 / 1.8 = 50 pixels.
	 */
	private final static float OFFSET_RADIO = 1.8f;
	private int touchSlop;
	private float x_down, y_down;
	private boolean move_top;
	private boolean move_bottom;

	public void setActivity(FragmentActivity activity) {
		this.activity = activity;
	}

	public ListViewFantan(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		float y_offset = 0;
		float x_offset = 0;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x_down = x;
			y_down = y;
			break;
		case MotionEvent.ACTION_MOVE:
			x_offset = x - x_down;
			y_offset = y - y_down;
			break;
		}
		// On ACTION_DOWN both offsets stay 0, so nothing is intercepted. Only a move whose
		// vertical distance beats its horizontal one and exceeds touchSlop starts a pull.
		if (Math.abs(y_offset) > Math.abs(x_offset)) {
			if (listView != null && y_offset > touchSlop
					&& listView.getFirstVisiblePosition() == 0) {
				View v = listView.getChildAt(0);
				// A first-row top of 0 means the list is scrolled fully to the top, not merely
				// showing part of position 0.
				if (v != null && v.getTop() == 0) {
					move_top = true;
					move_bottom = false;
					return true;
				}
			}

			if (listView != null) {
				View v = listView
						.getChildAt(listView.getChildCount() - 1);
				if (v != null) {
					int top = v.getTop();
					int bottom = v.getBottom();
					int height = getHeight();
					System.out.println("bottom:" + bottom + "height:" + height);
					if (bottom <= height && y_offset < -touchSlop) {
						move_bottom = true;
						move_top = false;
						return true;
					}
				}
			}
		}
		return false;
	}

	public boolean onTouchEvent(final MotionEvent event) {
		float y = event.getY();
		float y_offset = 0;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			y_down = y;
			break;
		case MotionEvent.ACTION_MOVE:
			y_offset = y - y_down;
			y_offset = y_offset / OFFSET_RADIO;
			if (move_top) {
				this.setPadding(0, (int) y_offset, 0, 0);
			}
			else if (move_bottom) {
				int margin = (int) Math.abs(y_offset);
				this.setPadding(0, 0, 0, margin);
				// LinearLayout children carry MarginLayoutParams. The negative top margin lifts
				// the list while the bottom padding opens the gap below it.
				MarginLayoutParams lp = (MarginLayoutParams) listView.getLayoutParams();
				lp.topMargin = (int) y_offset;
				listView.setLayoutParams(lp);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			y_offset = (y - y_down) / OFFSET_RADIO;
			if (move_top) {
				// Slides from the dragged offset back to 0 over 200 ms, and the padding is reset
				// when the animation ends.
				TranslateAnimation ta = new TranslateAnimation(0, 0, y_offset, 0);
				ta.setDuration(200);
				ta.setFillAfter(true);
				ta.setInterpolator(new LinearInterpolator());
				ta.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						ListViewFantan.this.setPadding(0, 0, 0, 0);
					}
				});
				listView.startAnimation(ta);
			} else if (move_bottom) {
				TranslateAnimation ta = new TranslateAnimation(0, 0, y_offset, 0);
				ta.setDuration(200);
				ta.setFillAfter(true);
				ta.setInterpolator(new LinearInterpolator());
				ta.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						ListViewFantan.this.setPadding(0, 0, 0, 0);
						MarginLayoutParams lp = (MarginLayoutParams) listView.getLayoutParams();
						lp.topMargin = 0;
						listView.setLayoutParams(lp);
					}
				});
				listView.startAnimation(ta);
			} 
			invalidate();
			// Cleared so that the next gesture must pass the intercept checks again.
			move_top = false;
			move_bottom = false;
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View content = getChildAt(0);
		if (content instanceof ListView) {
			listView = (ListView) content;
		}
	}
}
