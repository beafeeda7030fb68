/*
 * Outer list whose header pins under a TabHost and which shares vertical drags with an inner
 * ChildListView. On each move it sets the lanjie flag: the parent takes the gesture while its
 * header is not yet pinned, or when the child is at its top and the finger drags down, and
 * otherwise leaves it to the child. addHeaderView and setIndicarot must be called before the first
 * move event, since both references are read without a null check.
 */
package com.fenrolor.yuefu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TabHost;

public class ParentListView extends ListView{

	private ChildListView childListView;
	private View headerView;
	private  TabHost tabhost_header;
	private int scaledTouchSlop;
	private float xDown;
	
	public ParentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		 scaledTouchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float y2 = ev.getY();
		float x2 = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDown = x2;
			yDown = y2;
			break;
		case MotionEvent.ACTION_MOVE:
			//拦截条件
			
			if(headerView.getBottom()>tabhost_header.getHeight() ){//头部没吸顶
				lanjie=true;
			}else if(Math.abs(yDown-y2) > Math.abs(xDown-x2) && Math.abs(yDown-y2)>=scaledTouchSlop){//上下移
				
				if(yDown-y2<0){//手指向下滑
					if(headerView.getBottom()<=tabhost_header.getHeight() && childListView!=null && childListView.getFirstVisiblePosition() == 0 && childListView.getChildAt(0) != null && childListView.getChildAt(0).getTop() == 0){//拦捷子类
						lanjie=true;
					}else{
						lanjie=false;
					}
				}else if (yDown-y2 > 0){//手指向上滑
					lanjie=false;
				}
				
			}else{
				// Reached when horizontal movement dominates or the drag is still within the touch
				// slop.
				if(((childListView != null && (!(childListView.getFirstVisiblePosition() == 0) && headerView.getBottom()<=tabhost_header.getHeight())) )){//firstVisiblePosition !=0 说明childListView里面还有数据（非第一条)，所以不需要拦捷，
					lanjie=false;
				}else if((childListView != null && ( (childListView.getFirstVisiblePosition() == 0 && childListView.getChildAt(0) != null &&childListView.getChildAt(0).getTop() != 0)))){//firstVisiblePosition=0 说明childListView里面已经是第一页了，这时看到顶部的距离是 childListView.getChildAt(0).getTop()，非0是往上的距离，即还没到顶，还可以继续，所以传给子类!
					lanjie=false;
				}else{
					lanjie=true;
				}
			}
			
			break;
		}
		// lanjie keeps its last value across gestures because ACTION_DOWN does not reset it; even
		// when it is true, ListView's own intercept logic has the final say.
		return  lanjie ? super.onInterceptTouchEvent(ev): false;
	}
	boolean lanjie = true;
	float yDown;
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		return super.onTouchEvent(ev);
	}
	
	
	@Override
	public void addHeaderView(View v) {
		super.addHeaderView(v);
		this.headerView=v;
	}
	
	public View getHeaderView() {
		return headerView;
	}
	
	public void setChildListView(ChildListView childListView) {
		this.childListView = childListView;
		System.out.println("setChildListView:"+childListView);
	}
	
	public void setIndicarot(TabHost tabhost_header){
		this.tabhost_header=tabhost_header;
	}
	
	
}
