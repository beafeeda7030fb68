/*
 * Footer for a pull-to-load list that turns drag distance into states and updates its arrow,
 * label, timestamp and spinner to match. Callers must call setPullHeaderView first, because the
 * header's top margin tracks the drag; footer height comes from setmFooterViewHeight.
 * footerPrepareToRefresh is then fed each drag delta, footerRefreshing switches to the spinner,
 * and onFooterRefreshComplete resets the state.
 */
package com.drasalin.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drasalin.library.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 底部刷新View
 */
public class PullFooterView extends LinearLayout {
	/** 指示下拉刷新/释放刷新的箭头 */
	private ImageView mFooterImageView;
	/** 指示下拉刷新/释放刷新的文字说明 */
	private TextView mFooterTextView;
	/** 上次更新时间的文字描述 */
	private TextView mFooterUpdateTextView;
	/** 进度条 */
	private ProgressBar mFooterProgressBar;
	/** 箭头转180度 */
	private Animation mFlipAnimation;
	/** 底部View的高 */
	private int mFooterViewHeight;
	/** 底部View的状态 */
	private int mFooterState;
	/** 头部View的高 */
	private int mHeaderViewHeight;
	/**
	 * This field is null until setPullHeaderView is called, and until then footerPrepareToRefresh
	 * ignores drags.
	 */
	private PullHeaderView mHeaderView;

	/** 初始状态 */
	public static final int PULL_TO_NONE = 5;
	/** 下拉刷新 */
	public static final int PULL_TO_REFRESH = 2;
	/** 释放刷新 */
	public static final int RELEASE_TO_REFRESH = 3;
	/** 正在刷新 */
	public static final int REFRESHING = 4;

	public PullFooterView(Context context, AttributeSet attr) {
		super(context, attr);
		ini();
	}

	public PullFooterView(Context context) {
		super(context);
		ini();
	}

	/**
	 * Inflates refresh_footer into this layout, so every id looked up below must exist there. The
	 * method is public, and calling it again inflates a second copy.
	 */
	public void ini() {
		LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this);
		mFooterImageView = (ImageView) findViewById(R.id.pull_to_load_image);
		mFooterTextView = (TextView) findViewById(R.id.pull_to_load_text);
		mFooterUpdateTextView = (TextView) findViewById(R.id.pull_to_load_updated_at);
		mFooterProgressBar = (ProgressBar) findViewById(R.id.pull_to_load_progress);
		iniAnimation();
	}

	private void iniAnimation() {
		 // Rotates the arrow from 0 to -180 degrees about its centre over 250 ms and keeps the end
		 // pose, so the arrow stays flipped until its animation is cleared.
		 mFlipAnimation = new RotateAnimation(0, -180,
		 RotateAnimation.RELATIVE_TO_SELF, 0.5f,RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		 mFlipAnimation.setInterpolator(new LinearInterpolator());
		 mFlipAnimation.setDuration(250);
		 mFlipAnimation.setFillAfter(true);
	}

	/**
	 * 准备刷新Footer
	 */
	public void footerPrepareToRefresh(int deltaY) {
		if (null != mHeaderView) {
			int newmTopMargin = mHeaderView.changingHeaderViewTopMargin(deltaY);
			// The threshold is header plus footer height, compared with the absolute new top
			// margin; e.g. header 100 and footer 60 flip to release at a margin of -160 or beyond.
			// The state checks keep the text and animation from restarting on every drag event
			// while the state is unchanged.
			if (Math.abs(newmTopMargin) >= (mHeaderViewHeight + mFooterViewHeight)
					&& mFooterState != RELEASE_TO_REFRESH) {
				mFooterUpdateTextView.setVisibility(VISIBLE);
				mFooterUpdateTextView.setText("更新于:"+new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
				mFooterTextView.setText(getContext().getResources().getString(R.string.pull_to_refresh_footer_release_label));
				mFooterProgressBar.setVisibility(View.INVISIBLE);
				mFooterImageView.setVisibility(View.VISIBLE);
				mFooterImageView.clearAnimation();
				mFooterImageView.startAnimation(mFlipAnimation);
				mFooterState = RELEASE_TO_REFRESH;
			} else if (Math.abs(newmTopMargin) < (mHeaderViewHeight + mFooterViewHeight) && mFooterState != PULL_TO_REFRESH){
				mFooterProgressBar.setVisibility(View.INVISIBLE);
				mFooterImageView.setVisibility(View.VISIBLE);
				mFooterTextView.setText(getContext().getResources().getString(R.string.pull_to_refresh_footer_pull_label));
				mFooterState = PULL_TO_REFRESH;
			}
		}
	}
	
	/**
	 * Before any transition the state is 0, which matches none of the constants.
	 */
	public int getmFooterState() {
		return mFooterState;
	}
	public void setmFooterState(int mFooterState) {
		this.mFooterState = mFooterState;
	}

	/**
	 * The header height is copied once here, so a later change to the header's height is not seen.
	 */
	public void setPullHeaderView(PullHeaderView pullHeaderView){
		mHeaderView = pullHeaderView;
		mHeaderViewHeight = pullHeaderView.getmHeaderViewHeight();
	}

	/**
	 * 正在刷新
	 */
	public void footerRefreshing() {
		// Hides and stops the arrow so only the spinner and the refreshing label show.
		mFooterState = REFRESHING;
		mFooterImageView.setVisibility(View.GONE);
		mFooterImageView.clearAnimation();
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterTextView.setText(getContext().getResources().getString(R.string.pull_to_refresh_footer_refreshing_label));
	}
	/**
	 * 刷新完成
	 */
	public void onFooterRefreshComplete() {
		// Only the state is reset, so the spinner and refreshing label stay until the next drag
		// moves the footer back to pull.
		mFooterState = PULL_TO_NONE;
	}

	/**
	 * This stays 0 until set, and in that case the threshold is the header height alone.
	 */
	public int getmFooterViewHeight() {
		return mFooterViewHeight;
	}
	public void setmFooterViewHeight(int mFooterViewHeight) {
		this.mFooterViewHeight = mFooterViewHeight;
	}
	
	
}
