/*
 * ListView with a pull-down refresh header and a load-more footer. onTouchEvent grows the header
 * or accumulates mPullUp while the finger moves, and on release decides whether to call the
 * IXListViewListener. Load-more can also start from a tap on the footer or from scrolling to the
 * end. The flags mPullRefreshing and mPullLoading stay set until the caller invokes stopRefresh or
 * stopLoadMore, and while set they block new triggers. External scroll listeners are stored and
 * forwarded.
 */
package com.melveren.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新/加载更多的ListView:固定一个头部和一个底部(不可点选的条目),
 * 加载更多可由上拉、点击底部或滚动到底触发
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Drag distance is divided by this, so a 90px finger move changes the header height or mPullUp
	 * by 50px.
	 */
	private static final float OFFSET_RADIO = 1.8f;// 拉动距离与头部高度变化的比例
	/**
	 * -1 means no previous touch position is known.
	 */
	private float mLastY = -1;
	private float mPullUp;// 在底部上拉的距离
	private int mReadyHeight;// 超过此距离松开即刷新/加载
	private TextView mHeaderText;
	private TextView mFooterText;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	private boolean mIsFooterReady;
	private IXListViewListener mListViewListener;
	private OnScrollListener mScrollListener;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60dp in pixels; at density 2 this is 120px, and the footer height below becomes 100px.
		mReadyHeight = (int) (60 * getResources().getDisplayMetrics().density);
		// Calls super directly because this class overrides setOnScrollListener to store outside
		// listeners instead of installing them.
		super.setOnScrollListener(this);

		LinearLayout header = new LinearLayout(context);
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		// The header text starts with height 0, which hides it; setHeaderHeight changes that
		// height later.
		header.addView(mHeaderText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setHeight(mReadyHeight * 5 / 6);
		mFooterText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Sets the footer's visibility and text now, although the footer view is attached to the
		// list only in setAdapter.
		setFooterText();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部放在最后,只加一次
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			LinearLayout footer = new LinearLayout(getContext());
			footer.addView(mFooterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			addFooterView(footer, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * Disabling also collapses a header that is partly or fully open.
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	/**
	 * Enabling clears mPullLoading, so a load left pending can be started again.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
		}
		setFooterText();
	}

	/**
	 * Must be called once a refresh finishes. Until then mPullRefreshing stays true, which blocks
	 * pull-down and every load-more trigger.
	 */
	public void stopRefresh() {
		mPullRefreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		setFooterText();
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	/**
	 * Negative heights, from dragging back up past zero, are clamped to 0.
	 */
	private void setHeaderHeight(float height) {
		mHeaderText.getLayoutParams().height = (int) Math.max(0, height);
		mHeaderText.requestLayout();
	}

	private void setFooterText() {
		mFooterText.setVisibility(mEnablePullLoad ? View.VISIBLE : View.GONE);
		// The loading text takes priority, then the release prompt once mPullUp passes
		// mReadyHeight, and otherwise the default prompt.
		mFooterText.setText(mPullLoading ? "正在加载..." : mPullUp > mReadyHeight ? "松开载入更多" : "查看更多");
	}

	private void startRefresh() {
		mPullRefreshing = true;
		setHeaderHeight(mReadyHeight);
		mHeaderText.setText("正在刷新...");
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Guards every path (tap, pull, scroll) so onLoadMore fires once until stopLoadMore, and
		// never during a refresh.
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		setFooterText();
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A MOVE that arrives without a recorded DOWN is treated as the start, which avoids a
			// jump from a stale or missing position.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int headerHeight = mHeaderText.getLayoutParams().height;
			// The header changes only at the top of the list, and only when the finger moves down
			// or the header is already open, so a normal upward scroll passes through.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (headerHeight > 0 || deltaY > 0)) {
				setHeaderHeight(headerHeight + deltaY / OFFSET_RADIO);
				// The prompt is chosen from the height before this move's change is applied.
				mHeaderText.setText(headerHeight > mReadyHeight ? "松开刷新数据" : "下拉刷新");
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (mPullUp > 0 || deltaY < 0)) {
				// An upward finger move gives a negative deltaY, which raises mPullUp; a delta of
				// -36 adds 20. The value never drops below 0.
				mPullUp = Math.max(0, mPullUp - deltaY / OFFSET_RADIO);
				setFooterText();
			}
			break;
		// Handles ACTION_UP, ACTION_CANCEL and every other action by finishing the pull gesture.
		default:
			mLastY = -1;
			// A release past mReadyHeight starts the refresh and keeps the header open at
			// mReadyHeight; a shorter pull collapses the header.
			if (!mPullRefreshing && mHeaderText.getLayoutParams().height > 0) {
				if (mHeaderText.getLayoutParams().height > mReadyHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			if (mPullUp > mReadyHeight) {
				// Cleared before startLoadMore so the footer does not keep showing the release
				// prompt.
				mPullUp = 0;
				startLoadMore();
			}
			mPullUp = 0;
			setFooterText();
			break;
		}
		// Always passes the event on, so the list still scrolls normally while the header or
		// footer is tracking.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 滚动到底(底部可见)时自动加载更多
		if (firstVisibleItem > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
