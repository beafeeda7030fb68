/*
 * Keeps the main content's horizontal offset between 0 and mRange, which is 65% of the width and
 * is recomputed on every size change. setOffset is the only place that moves the content, switches
 * the menu's visibility and reports the offset fraction. A drag starts on a horizontal move past
 * the touch slop, in any direction when open, or rightward from within 30 dp of the left edge when
 * closed. On release the layout opens past half the range and closes otherwise.
 */
package com.fenrolor.yuefu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 侧滑菜单:第一个子View是左侧菜单,第二个是主内容。
 * 打开时主内容右移,露出菜单;open()/close()立即改变状态并通知监听,移动随后由Scroller逐帧完成
 */
public class DragLayout extends FrameLayout {

	private static final float RANGE_RATIO = 0.65f;// 打开时主内容右移的宽度比例
	private View mMenu;
	private View mMain;
	private Scroller mScroller;
	private DragListener mDragListener;
	private boolean mOpen;
	private boolean mDragging;
	private float mOffset;
	private int mRange;
	private int mTouchSlop;
	private int mEdge;
	private float mDownX, mDownY, mLastX;

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The edge zone where a drag can open the menu is 30 dp, converted to pixels.
		mEdge = (int) (30 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mMenu = getChildAt(0);
		mMain = getChildAt(1);
		// The menu stays hidden until something opens or drags the layout.
		mMenu.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// For example, a width of 1000 px gives a range of 650 px.
		mRange = (int) (w * RANGE_RATIO);
		mScroller.abortAnimation();
		// Jumps straight to the open or closed position for the new size, without animating.
		setOffset(mOpen ? mRange : 0);
	}

	public void setDragListener(DragListener l) {
		mDragListener = l;
	}

	public boolean isOpen() {
		return mOpen;
	}

	public void open() {
		mMenu.setVisibility(View.VISIBLE);
		// The listener hears only real state changes. smoothTo still runs, so a repeated call
		// settles any partial offset.
		if (!mOpen) {
			mOpen = true;
			if (mDragListener != null) {
				mDragListener.onOpen();
			}
		}
		smoothTo(mRange);
	}

	public void close() {
		if (mOpen) {
			mOpen = false;
			if (mDragListener != null) {
				mDragListener.onClose();
			}
		}
		smoothTo(0);
	}

	private void smoothTo(int x) {
		mScroller.abortAnimation();
		// Animates from the current offset (truncated to int) to the target over 300 ms.
		mScroller.startScroll((int) mOffset, 0, x - (int) mOffset, 0, 300);
		// Removing first ensures two frame loops never run at once.
		removeCallbacks(mAnimator);
		post(mAnimator);
	}

	/** 逐帧移动主内容,直到Scroller结束 */
	private Runnable mAnimator = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				setOffset(mScroller.getCurrX());
				// Re-posts roughly every 16 ms until the Scroller reports it has finished.
				postDelayed(this, 16);
			}
		}
	};

	private void setOffset(float offset) {
		mOffset = offset;
		mMain.setTranslationX(offset);
		// The menu stays visible while the content is moved or the state is open.
		mMenu.setVisibility(offset > 0 || mOpen ? View.VISIBLE : View.INVISIBLE);
		// The range check prevents a division that would report NaN or infinity before the first
		// size is known.
		if (mDragListener != null && mRange > 0) {
			mDragListener.onDrag(offset / mRange);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			// 打开时点在主内容上:由本View处理(拖回或点击关闭)
			return mOpen && mDownX >= mOffset;
		case MotionEvent.ACTION_MOVE:
			return startDrag(ev);
		}
		return false;
	}

	/** 横向拖动超过阈值:打开时任意方向,关闭时只从左边缘向右 */
	private boolean startDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		// The move must pass the slop and be more horizontal than vertical. When closed, it must
		// also start inside the left edge zone and head right.
		if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)
				&& (mOpen || (mDownX < mEdge && dx > 0))) {
			mDragging = true;
			mScroller.abortAnimation();
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// When closed, a down outside the edge zone is declined, and the rest of that gesture
			// is not delivered here.
			return mOpen || mDownX < mEdge;
		case MotionEvent.ACTION_MOVE:
			if (startDrag(ev)) {
				// Adds the finger's step since the last move and clamps the result to 0..mRange.
				setOffset(Math.max(0, Math.min(mRange, mOffset + ev.getX() - mLastX)));
			}
			// Updated on every move, so finger travel before the drag starts is never applied.
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// For example, with a range of 650 px, an offset of 400 px is past 325 and opens. A
			// tap on open content never drags, so it closes.
			if (mDragging && mOffset > mRange / 2) {
				open();
			} else {
				close();
			}
			mDragging = false;
			break;
		}
		return true;
	}

	public interface DragListener {
		void onOpen();

		void onClose();

		void onDrag(float percent);
	}
}
