/*
 * Draws a custom on/off switch from three bitmaps: a track for each state and a knob. During a
 * drag the knob follows the finger. On release, the side of the view where the finger ends sets
 * the state, and a movement within the double-tap slop counts as a tap that flips it. The listener
 * is told the new state, and onDraw repaints the switch from currentState, isSliding and currentX.
 */
package com.fenrolor.yuefu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.fenrolor.yuefu.R;

/*** 自定义一个用togglebutton进行滑动的自定义view
 */

public class SlideButton extends View {

	/**
	 * Decoded once per construction in initBitmap; the on bitmap also gives the source size of
	 * both tracks and the knob's drag limit.
	 */
	private Bitmap on;
	private Bitmap off;
	private Bitmap bt;

	//记录当前状态
	private boolean currentState = false;
	//记录当前是否处于滑动状态
	private boolean isSliding = false;

	//记录当前的x轴坐标
	private int currentX;
	//记录按下时的x轴坐标
	private int downX;

	private OnToggleStateChangeListener mListener;

	public SlideButton(Context context) {
		super(context);
		initBitmap();
	}

	public SlideButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBitmap();
	}

	public SlideButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		//初始化图片
		initBitmap();
	}

	private void initBitmap(){
		bt = BitmapFactory.decodeResource(getResources(), R.drawable.release_switch_d);
		on = BitmapFactory.decodeResource(getResources(), R.drawable.release_switch_on);
		off = BitmapFactory.decodeResource(getResources(), R.drawable.release_switch_off);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			currentX = (int) event.getX();
			downX = currentX;
			isSliding = true;
			break;
		case MotionEvent.ACTION_MOVE:
			currentX = (int) event.getX();
			break;
		case MotionEvent.ACTION_UP:
			isSliding = false;

			//定义一个标记
			boolean state = true;
			int bgCenter = getWidth() / 2;

			// The release point is compared with the horizontal middle; with width 200, a release
			// at x 130 gives on and one at x 90 gives off.
			if (currentX >= bgCenter) {
				state = true;
			} else {
				state = false;
			}

			// A move shorter than the slop counts as a tap: the state flips and the listener is
			// told. Without a listener, the position-based state is kept.
			if (Math.abs(event.getX() - downX) < ViewConfiguration.get(getContext()).getScaledDoubleTapSlop()) {
				if (mListener != null) {
					state = !currentState;
					mListener.onToggleStateChange(state);
					System.out.println("触摸了就起来了..........");
				}
			} else {
				// A drag notifies only when it ends on the other side from the current state.
				if(state != currentState && mListener != null){
					mListener.onToggleStateChange(state);
				}
			}

			currentState = state;

			invalidate();
			break;
		}

		// Consuming every event, including ACTION_DOWN, keeps the move and up events coming to
		// this view.
		return true;
	}

	//测量该控件
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		Rect src = new Rect(0, 0, on.getWidth(), on.getHeight());
		RectF dst = new RectF(0, 0, getWidth(), getHeight());

		//根据不同的开关图片
		if (currentState) {
			canvas.drawBitmap(on, src, dst, paint);
		}else{
			canvas.drawBitmap(off, src, dst, paint);
		}

		if (isSliding) {
			// The knob is centred on the finger and clamped; a 60-wide knob bitmap with the finger
			// at x 20 gives left -10, clamped to 0.
			int left = currentX - bt.getWidth()/2;
			if (left < 0) {
				left = 0;
			} else if (left > on.getWidth() - bt.getWidth()) {
				left = on.getWidth() - bt.getWidth();
			}

			Rect src1 = new Rect(0, 0, bt.getWidth(), bt.getHeight());
			RectF dst1 = new RectF(
					left,
					0, 
					getWidth()/2+left, 
					getHeight());

			canvas.drawBitmap(bt, src1, dst1, paint);

		}else{
			// At rest, the knob covers the right half when on and the left half when off.
			if(currentState){
				Rect src1 = new Rect(0, 0, bt.getWidth(), bt.getHeight());
				RectF dst1 = new RectF(
						getWidth()/2,
						0,
						getWidth(),
						getHeight());

				canvas.drawBitmap(bt, src1, dst1, paint);
			}else{
				Rect src1 = new Rect(0, 0, bt.getWidth(), bt.getHeight());
				RectF dst1 = new RectF(
						0,
						0,
						getWidth()/2,
						getHeight());

				canvas.drawBitmap(bt, src1, dst1, paint);
			}
		}
	}

	/**
	 * Only stores the flag, without notifying the listener; the switch shows it the next time it
	 * is drawn.
	 */
	public void setToggleState(boolean state){
		currentState = state;
	}

	public void setOnToggleStateChangeListener(OnToggleStateChangeListener listener){
		mListener = listener;
	}

	public boolean isCurrentState() {
		return currentState;
	}

	public interface OnToggleStateChangeListener{
		void onToggleStateChange(boolean newState);
	}
}
