/*
 * Inflates a pull-to-refresh header (arrow image, status text, last-updated text, progress bar)
 * into this LinearLayout and slides it by changing its top margin as the user drags.
 * headerPrepareToRefresh passes each drag delta to changingHeaderViewTopMargin, then switches
 * between the pull and release states depending on whether the margin has reached zero; a negative
 * margin means the header is still partly hidden above. headerRefreshing and
 * onHeaderRefreshComplete set the later states. mHeaderState is shared by these methods and read
 * from outside through its getter. The layout params are cast to LinearLayout.LayoutParams, so the
 * parent must supply that type.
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
 * 头部自定义控件
 */
public class PullHeaderView extends LinearLayout {
    private ImageView mHeaderImageView;
    private TextView mHeaderTextView;
    private TextView mHeaderUpdateTextView;
    private ProgressBar mHeaderProgressBar;
    /**
     * Holds one of the four constants below, but starts at 0, which matches none of them, so the
     * first drag always runs one of the two branches in headerPrepareToRefresh.
     */
    private int mHeaderState;
    /**
     * Kept only for callers through its getter and setter; nothing in this class reads it.
     */
    private  int mHeaderViewHeight;
    public static final int PULL_TO_NONE = 5;//none
    public static final int PULL_TO_REFRESH = 2;// 下拉刷新
    public static final int RELEASE_TO_REFRESH = 3;// 释放刷新
    public static final int REFRESHING = 4;// 正在刷新

    Animation mFlipAnimation;
//    拉动距离与边距变化的比例
    private static final float OFFSET_RADIO = 1.8f;

    public PullHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ini();
    }

    public PullHeaderView(Context context) {
        super(context);
        ini();
    }

//初始化
    public void ini() {
        LayoutInflater.from(getContext()).inflate(R.layout.refresh_header,
                this);
//        具体的还是查看   refresh_header
        mHeaderImageView = (ImageView) findViewById(R.id.pull_to_refresh_image);
//图片
        mHeaderTextView = (TextView) findViewById(R.id.pull_to_refresh_text);
//文字
        mHeaderUpdateTextView = (TextView) findViewById(R.id.pull_to_refresh_updated_at);
//更新时间
        mHeaderProgressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
//旋转动画
        iniAnimation();
    }

//动画
    private void iniAnimation() {
        // Turns the arrow from 0 to -180 degrees about its own centre in 250 ms; fill-after keeps
        // it flipped once the animation ends.
        mFlipAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mFlipAnimation.setInterpolator(new LinearInterpolator());
        mFlipAnimation.setDuration(250);
        mFlipAnimation.setFillAfter(true);
    }

    public void headerPrepareToRefresh(int deltaY){
        int topMargin=changingHeaderViewTopMargin(deltaY);
        // A margin at or above zero means the header is fully shown. The state check makes the
        // label change and the flip run once per crossing rather than on every move event.
        if(topMargin>=0&&mHeaderState!=RELEASE_TO_REFRESH){
            mHeaderTextView.setText(getResources().getString(R.string.pull_to_refresh_release_label));
            mHeaderUpdateTextView.setVisibility(View.VISIBLE);
            mHeaderUpdateTextView.setText("更新于:"+new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis()))); ;
            mHeaderProgressBar.setVisibility(View.INVISIBLE);
            mHeaderImageView.setVisibility(View.VISIBLE);
            // Clearing first makes the flip restart from 0 degrees instead of continuing any
            // earlier run.
            mHeaderImageView.clearAnimation();
            mHeaderImageView.startAnimation(mFlipAnimation);
//上头  动画
            mHeaderState = RELEASE_TO_REFRESH;
            System.out.println("释放刷新.......");
                   }else if(topMargin < 0&&mHeaderState!=PULL_TO_REFRESH){
            // The margin is back below zero after being in another state, so the pull label
            // returns and the spinner stays hidden.
            mHeaderProgressBar.setVisibility(View.INVISIBLE);
            mHeaderImageView.setVisibility(View.VISIBLE);
            mHeaderTextView.setText(getContext().getResources().getString(
                    R.string.pull_to_refresh_pull_label));
            mHeaderState = PULL_TO_REFRESH;
            System.out.println("下拉刷新.......");
        }
          }

    public  int changingHeaderViewTopMargin(int deltaY){
        LinearLayout.LayoutParams headerLayoutParams = (LinearLayout.LayoutParams) getLayoutParams();
                
        // deltaY is divided as a float and the cast truncates toward zero. For example, a margin
        // of -100 with deltaY 10 gives -100 + 5.56 = -94.44, stored as -94.
        float newTopMargin = headerLayoutParams.topMargin + deltaY
                / OFFSET_RADIO;
        headerLayoutParams.topMargin = (int) newTopMargin;
        // Re-applying the params requests a new layout; changing the margin field alone would not
        // move the header.
        setLayoutParams(headerLayoutParams);
        invalidate();
    System.out.println("changingHeaderViewTopMargin:"+headerLayoutParams.topMargin);    
        return headerLayoutParams.topMargin;
    }

    public int getmHeaderState() {
        return mHeaderState;
    }

    public void setmHeaderState(int mHeaderState) {
        this.mHeaderState = mHeaderState;
    }

    public int getmHeaderViewHeight() {
        return mHeaderViewHeight;
    }

    public void setmHeaderViewHeight(int mHeaderViewHeight) {
        this.mHeaderViewHeight = mHeaderViewHeight;
    }

    public void headerRefreshing(){
        // Refreshing state: the arrow is hidden with its animation cleared, and the spinner and
        // refreshing label are shown.
        mHeaderState = REFRESHING;
        mHeaderImageView.setVisibility(View.GONE);
        mHeaderImageView.clearAnimation();
        mHeaderProgressBar.setVisibility(View.VISIBLE);
        mHeaderTextView.setText(getContext().getResources().getString(R.string.pull_to_refresh_refreshing_label));
    }

    public void onHeaderRefreshComplete(){
        // Only the state is reset; the views and the top margin are left as they are.
        mHeaderState=PULL_TO_NONE;
    }
}
