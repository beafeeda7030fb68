/*
 * Base activity for paged list screens. It inflates a shared layout with an XListView and a
 * loading overlay, then calls the hooks iniActionBar, iniListView and requestData in that order,
 * and subclasses override these hooks. Pull and load-more gestures change currentPage and call
 * requestData. Subclasses report results through success or connectTimeOut, which update the
 * overlay, stop the gesture animation and decide whether load-more stays enabled.
 */
package com.fenrolor.yuefu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melveren.custom.XListView;
import com.melnoro.utils.MultiUtils;

public class MyListViewActivity extends BaseActivity {

	public XListView mXListView;
	// ----加载数据相关
	public FrameLayout frame_dataDownloading;
	public TextView tv_message;
	public ProgressBar mProgressBar;
	/**
	 * Expected page size; success and connectTimeOut reset it to DEFAULT_PAGENUM after each
	 * result, so a changed value lasts for one request only.
	 */
	public int pageNum = DEFAULT_PAGENUM;// 每页数量
	public int currentPage = 1;
	public View parent;
	public static final int DEFAULT_PAGENUM = 10;// 每页默认显示数量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = getLayoutInflater().inflate(R.layout.activity_my_list_view,
				null);
		setContentView(parent);
		setParent(parent);

		// Views are looked up before the hooks run, because requestData may lead to success or
		// connectTimeOut, which use these fields.
		iniDataDownloading();
		iniActionBar();
		iniListView();
		requestData();
	}

	/**
	 * 数据加载提示:进度条/提示文字,点击提示文字重新加载
	 */
	private void iniDataDownloading() {
		frame_dataDownloading = (FrameLayout) parent
				.findViewById(R.id.frame_dataDownloading);
		mProgressBar = (ProgressBar) parent.findViewById(R.id.progressBar1);
		tv_message = (TextView) parent.findViewById(R.id.tv_message);
		// The message text is made clickable only by connectTimeOut; tapping it shows the progress
		// bar again and reloads from page 1.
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

	/**
	 * that is only for mXListViewList
	 */
	public void iniListView() {
		mXListView = (XListView) parent.findViewById(R.id.xListView1);
		mXListView.setDividerHeight(0);
		mXListView.setPullRefreshEnable(false);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				currentPage = 1;
				requestData();
			}

			@Override
			public void onLoadMore() {
				currentPage++;
				requestData();
			}
		});
	}

	/**
	 * 请求数据,由子类实现
	 */
	public void requestData() {
	}

	public void iniActionBar() {

	}

	/**
	 * currentPageNums is the number of items the request returned. On page 1, 0 items shows the
	 * empty message and any other count hides the overlay. Load-more is enabled only when the page
	 * came back full: 10 items with pageNum 10 enables it, and 7 items disables it.
	 */
	public void success(int currentPageNums, String mes) {
		if (currentPage == 1) {// 刷新
			mXListView.stopRefresh();
			if (currentPageNums == 0) {// 数据为空
				dataIsEmpty(mes);
				mXListView.setPullRefreshEnable(false);
			} else {
				frame_dataDownloading.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
				tv_message.setVisibility(View.GONE);
				mXListView.setPullRefreshEnable(true);
			}
			isCanLoadMore(currentPageNums);
		} else { // 加载更多
			mXListView.stopLoadMore();
			isCanLoadMore(currentPageNums);
		}
		if (pageNum != DEFAULT_PAGENUM) {
			pageNum = DEFAULT_PAGENUM;// 不要忘了将其初始化,防止数据错误.
		}
	}

	/**
	 * 是否可以加载更多
	 * 
	 * @param currentPageNums
	 */
	private void isCanLoadMore(int currentPageNums) {
		if (currentPageNums < pageNum) {
			mXListView.setPullLoadEnable(false);
		} else {
			mXListView.setPullLoadEnable(true);
		}
	}

	/*
	 * 若请求数据为空时
	 */
	private void dataIsEmpty(String mes) {
		frame_dataDownloading.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		tv_message.setVisibility(View.VISIBLE);
		String defaultM = "数据为空!";
		if (!TextUtils.isEmpty(mes)) {
			defaultM = mes;
		}
		tv_message.setText(defaultM);
		// Not clickable here, so an empty result cannot be retried by tapping the message, unlike
		// a network error.
		tv_message.setClickable(false);
	}

	/**
	 * 网络异常
	 */
	public void connectTimeOut() {

		// A toast is shown unless the adapter reports exactly 2 items; with no adapter, or with
		// that count, the full-screen retry message is shown instead.
		if (mXListView.getAdapter() != null
				&& mXListView.getAdapter().getCount() != 2) {
			MultiUtils.showToast(context, "网络异常,请检查你的网络,然后点击重试!");
		} else {
			frame_dataDownloading.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			tv_message.setVisibility(View.VISIBLE);
			tv_message.setText("网络异常,请检查你的网络,然后点击重试!");
			tv_message.setClickable(true);
		}
		// 取消上拉/下拉动作
		if (currentPage == 1) {
			currentPage = 1;
			mXListView.stopRefresh();
		} else {
			// A failed load-more moves the page back by one, so the next attempt asks for the same
			// page again: page 3 fails, currentPage returns to 2, and the next onLoadMore asks for
			// 3 again.
			currentPage--;
			mXListView.stopLoadMore();
		}
		if (pageNum != DEFAULT_PAGENUM) {
			pageNum = DEFAULT_PAGENUM;// 不要忘了将其初始化,防止数据错误.
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MultiUtils.bgToNull(mXListView);
	}
}
