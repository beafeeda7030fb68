/*
 * Paged XListView base fragment like the first variant, with a floating add button that opens the
 * publish-wish screen using a custom enter animation. A scroll listener estimates the list's
 * vertical offset. It hides the button and its label when the list scrolls down past the touch
 * slop and shows them again when it scrolls up. Paging adds two fields: isOnNewIntent suppresses
 * the empty prompt, and a positive tempCurrentPage is copied into currentPage after each response
 * or failure. Refresh and load-more both clear isOnNewIntent before they request data.
 */
package com.melveren.yuefu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melveren.custom.XListView;
import com.melnoro.utils.MultiUtils;
import com.fenrolor.yuefu.PublishWishEntranceActivity;
import com.fenrolor.yuefu.R;

public class MyListViewFragment2 extends BaseFragment {
	public View parent;
	public FrameLayout frame_dataDownloading;
	public ProgressBar mProgressBar;
	public TextView tv_message;
	public XListView mXListView;

	public static final int DEFAULT_PAGENUM = 10;
	public int pageNum = DEFAULT_PAGENUM;
	/**
	 * tempCurrentPage of 0 means there is no saved page to restore.
	 */
	public int currentPage = 1, tempCurrentPage;
	/**
	 * When true, an empty first page hides the overlay instead of showing the empty text.
	 */
	public boolean isOnNewIntent = false;
	/**
	 * Offset at which the add button last changed state; 0 means it has not been seeded yet.
	 */
	private int currentScrollY;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		parent = inflater.inflate(R.layout.activity_my_list_view2, null);
		iniDataDownloading();
		iniActionBar();
		iniListView();
		// Must run after iniListView because it attaches the scroll listener to mXListView.
		iniAdd();
		requestData();
		return parent;
	}

	private void iniAdd() {
		final ImageView image_add = (ImageView) parent
				.findViewById(R.id.image_add);
		final View tv_add = parent.findViewById(R.id.tv_add);// 按钮上的字,随按钮显示隐藏
		image_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context,
						PublishWishEntranceActivity.class));
				getActivity().overridePendingTransition(R.anim.menushow, 0);
			}
		});
		mXListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int scrollY = getScrollY(); // 获取当前Y坐标
				// Because 0 also means unset, the baseline is seeded again on each call while the
				// list sits at the top.
				if (currentScrollY == 0) {
					// 取第一个值
					currentScrollY = scrollY;
				}
				// 滑动距离超过触摸阈值时隐藏或显示添加按钮
				if (scrollY > currentScrollY
						&& java.lang.Math.abs(scrollY - currentScrollY) > ViewConfiguration
								.getTouchSlop()) {
					// Only image_add's state is tested, and tv_add follows it.
					if (image_add.isShown()) {
						image_add.setVisibility(View.INVISIBLE);
						tv_add.setVisibility(View.INVISIBLE);

					}
					// The baseline moves only after a change larger than the slop, so small
					// jitters never toggle the button.
					currentScrollY = scrollY; // 当前位置
				} else if (scrollY < currentScrollY
						&& java.lang.Math.abs(scrollY - currentScrollY) > ViewConfiguration
								.getTouchSlop()) {
					if (!image_add.isShown()) {
						image_add.setVisibility(View.VISIBLE);
						tv_add.setVisibility(View.VISIBLE);

					}
					currentScrollY = scrollY; // 当前位置
				}
			}
		});

	}

	/**
	 * Estimates the offset by assuming every row is as tall as the first visible child. For
	 * example, firstVisiblePosition 3, row height 100 and top -40 give 40 + 300 = 340. Returns 0
	 * when the list has no children.
	 */
	public int getScrollY() {
		int scrollY = 0; // Y坐标
		View c = mXListView.getChildAt(0);
		if (c != null) {
			int firstVisiblePosition = mXListView.getFirstVisiblePosition();
			int top = c.getTop();
			scrollY = -top + firstVisiblePosition * c.getHeight(); // Y坐标+子项真实长度*已经滚过的项数
		}
		return scrollY;
	}

	private void iniDataDownloading() {
		frame_dataDownloading = (FrameLayout) parent
				.findViewById(R.id.frame_dataDownloading);
		mProgressBar = (ProgressBar) parent.findViewById(R.id.progressBar1);
		tv_message = (TextView) parent.findViewById(R.id.tv_message);
		tv_message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				frame_dataDownloading.setVisibility(View.VISIBLE);
				tv_message.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.VISIBLE);
				currentPage = 1;
				requestData();
			}
		});

	}

	public void iniListView() {
		mXListView = (XListView) parent.findViewById(R.id.xListView1);
		mXListView.setDividerHeight(0);
		mXListView.setPullRefreshEnable(false);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// User-driven refresh and load-more clear the flag, so empty results show the
				// normal prompt again.
				isOnNewIntent = false;
				currentPage = 1;
				requestData();
			}

			@Override
			public void onLoadMore() {
				isOnNewIntent = false;
				currentPage++;
				requestData();
			}
		});
	}

	public void requestData() {

	};

	public void iniActionBar() {

	}

	/**
	 * 此方法用于当请求数据成功后,处理page及设置是否可以上拉加载以及停止刷新和上拉加载
	 * 
	 * @param currentPageNums
	 *            ,当前页加载数据数目
	 */
	public void success(int currentPageNums, String mes) {
		if (currentPage == 1) {
			mXListView.stopRefresh();
			if (0 != currentPageNums) {
				frame_dataDownloading.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				tv_message.setVisibility(View.GONE);
				mXListView.setPullRefreshEnable(true);
			} else {
				dataIsEmpty(mes);
				mXListView.setPullRefreshEnable(false);
				// Also shows mes as a toast, even when isOnNewIntent has hidden the overlay.
				MultiUtils.showToast(context, mes);
			}
			isCanLoadMore(currentPageNums);
		} else {
			mXListView.stopLoadMore();
			isCanLoadMore(currentPageNums);
		}
		// Also called from connectTimeOut, so the page-size reset and the tempCurrentPage restore
		// happen after failures as well.
		iniPage2nums();
	}

	private void isCanLoadMore(int currentPageNums) {
		if (currentPageNums < pageNum) {
			mXListView.setPullLoadEnable(false);
		} else {
			mXListView.setPullLoadEnable(true);
		}
	}

	/**
	 * 此方法用于请求数据为空时调用,显示空数据提示
	 * 
	 * @param mes
	 *            ,提示信息,为空时显示默认提示
	 */
	private void dataIsEmpty(String mes) {
		if (isOnNewIntent) {
			frame_dataDownloading.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.GONE);
			tv_message.setVisibility(View.GONE);
		} else {
			frame_dataDownloading.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			tv_message.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(mes)) {
				mes = "数据为空!";
			}
			tv_message.setText(mes);
			tv_message.setClickable(false);
		}
	}

	public void connectTimeOut() {
		// 适配器仅含头尾视图(无数据)时显示可点击重试的提示,否则只弹出提示
		if (null == mXListView.getAdapter()
				|| 2 == mXListView.getAdapter().getCount()) {
			frame_dataDownloading.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			tv_message.setVisibility(View.VISIBLE);
			tv_message.setText("网络异常,请检查你的网络,然后点击重试!");
			tv_message.setClickable(true);
		} else {
			MultiUtils.showToast(context, "网络异常,请检查你的网络,然后点击重试!");
		}
		if (currentPage == 1) {
			currentPage = 1;
			mXListView.stopRefresh();
		} else {
			// Rolls back onLoadMore's increment, so a failed page 3 returns to 2 and the next
			// load-more retries page 3; iniPage2nums may then replace it with tempCurrentPage.
			--currentPage;
			mXListView.stopLoadMore();
		}
		iniPage2nums();
	}

	private void iniPage2nums() {
		if (pageNum != DEFAULT_PAGENUM) {
			pageNum = DEFAULT_PAGENUM;
		}
		// A saved page such as 4 replaces currentPage and is then cleared, so it is restored only
		// once.
		if (tempCurrentPage > 0) {
			currentPage = tempCurrentPage;
			tempCurrentPage = 0;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MultiUtils.bgToNull(mXListView);
	}

}
