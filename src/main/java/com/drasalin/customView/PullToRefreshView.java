/*
 * A vertical container that holds a header, the inflated AdapterView and a footer added after
 * inflation. The header starts hidden above the view by a negative top margin equal to its height.
 * Touches go to the list until a move of at least 10 px finds it at its top (pull down) or bottom
 * (pull up). After that, this view takes the gesture and passes each move delta to the header or
 * footer. On release it starts refresh or load-more through the listener, or snaps back.
 * mRefreshing blocks new pulls until the matching complete method runs.
 */
package com.drasalin.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

/**
 * 下拉刷新/上拉加载的容器:头部(负的topMargin藏在上方)、布局里的AdapterView、底部(在下方之外)。
 * 拉动时改头部的topMargin,整体随之移动
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * Stored in mPullState when a pull is intercepted; it picks the header or the footer for the
	 * rest of the gesture.
	 */
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 0;
	private PullHeaderView mHeaderView;
	private PullFooterView mFooterView;
	private AdapterView<?> mAdapterView;
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	private int mLastY;
	private int mPullState;
	private boolean mPullRefreshEnable = true;
	private boolean mPullLoadEnable = true;
	private boolean mRefreshing;
	private IPullToRefreshViewListener mListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeaderView = new PullHeaderView(context);
		// measure(0, 0) is an UNSPECIFIED spec, so the header reports its natural height before
		// any layout pass.
		mHeaderView.measure(0, 0);
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		mHeaderView.setmHeaderViewHeight(mHeaderViewHeight);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Index 1, because the header was added at index 0 in the constructor. The first child
		// inflated from the layout must therefore be an AdapterView, or this cast throws.
		mAdapterView = (AdapterView<?>) getChildAt(1);
		mFooterView = new PullFooterView(getContext());
		mFooterView.measure(0, 0);
		mFooterViewHeight = mFooterView.getMeasuredHeight();
		mFooterView.setmFooterViewHeight(mFooterViewHeight);
		mFooterView.setPullHeaderView(mHeaderView);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Raw screen Y does not shift when this view moves as margins change, so the deltas stay
		// consistent.
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// mLastY is not updated here, so the first delta in onTouchEvent is measured from the
			// down point.
			return isRefreshViewScroll(y - mLastY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return false;// 只处理拦截下来的拉动
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastY;
			if (mPullState == PULL_DOWN) {
				mHeaderView.headerPrepareToRefresh(deltaY);
			} else {
				mFooterView.footerPrepareToRefresh(deltaY);
			}
			// Storing the new position means each later move passes only its increment.
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPullState == PULL_DOWN && mHeaderView.getmHeaderState() == PullHeaderView.RELEASE_TO_REFRESH) {
				mRefreshing = true;
				// A margin of 0 shows the whole header while the refresh runs.
				setHeaderTopMargin(0);
				mHeaderView.headerRefreshing();
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else if (mPullState == PULL_UP && mFooterView.getmFooterState() == PullFooterView.RELEASE_TO_REFRESH) {
				mRefreshing = true;
				// A margin of minus header height minus footer height lifts everything by the
				// footer's height, which brings the footer into view.
				setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
				mFooterView.footerRefreshing();
				if (mListener != null) {
					mListener.onLoadMore();
				}
			} else {
				// Neither side was released in its ready state, so the header is hidden again.
				setHeaderTopMargin(-mHeaderViewHeight);
			}
			break;
		}
		return true;
	}

	/** 列表已到顶(下拉)或到底(上拉)时由本容器处理拉动 */
	private boolean isRefreshViewScroll(int deltaY) {
		// Moves shorter than 10 px are ignored, and no pull starts while a refresh or load is
		// running.
		if (mRefreshing || mAdapterView == null || Math.abs(deltaY) < 10) {
			return false;
		}
		int count = mAdapterView.getCount();
		if (deltaY > 0 && mPullRefreshEnable) {
			View child = mAdapterView.getChildAt(0);
			// An empty list has no child and counts as being at the top.
			if (child == null || (mAdapterView.getFirstVisiblePosition() == 0
					&& child.getTop() >= mAdapterView.getPaddingTop())) {
				mPullState = PULL_DOWN;
				return true;
			}
		} else if (deltaY < 0 && mPullLoadEnable) {
			View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
			// A pull up needs the last item visible with its bottom inside the list. An empty list
			// never qualifies.
			if (last != null && mAdapterView.getLastVisiblePosition() == count - 1
					&& last.getBottom() <= mAdapterView.getHeight()) {
				mPullState = PULL_UP;
				return true;
			}
		}
		return false;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
	}

	public void setPullToRefreshViewListener(IPullToRefreshViewListener listener) {
		mListener = listener;
	}

	/**
	 * Resetting the margin to minus the header height hides both the header and the footer.
	 */
	public void onHeaderRefreshComplete() {
		mRefreshing = false;
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderView.onHeaderRefreshComplete();
	}

	public void onFooterRefreshComplete() {
		mRefreshing = false;
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterView.onFooterRefreshComplete();
	}

	public interface IPullToRefreshViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
