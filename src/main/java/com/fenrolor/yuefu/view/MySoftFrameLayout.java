/*
 * Frame layout that reports to one registered listener whenever a changed layout pass moves its
 * top or bottom edge, which is how a soft keyboard resize shows up; the bounds of the previous
 * pass are kept in a Rect for comparison.
 */
package com.fenrolor.yuefu.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 用来检测软键盘 是 隐藏还是弹出
 * 仅仅显示与隐藏
 */
public class MySoftFrameLayout extends FrameLayout {
	
	/**接口*/
	public interface IonSizeChanged{
		void onSizeChanged(int left, int top, int right, int bottom);
	}
	private IonSizeChanged ionSizeChanged;
	
	public MySoftFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MySoftFrameLayout(Context context) {
		super(context);
		
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		System.out.println("onLayout/"+changed+"/"+left+"/"+top+"/"+right+"/"+bottom);
		
		// The first pass seeds the Rect with the current bounds, so that pass never fires the
		// callback.
		if(rect== null){
			rect=new Rect(left, top, right, bottom);
		}
		if (changed && (rect.top!=top || rect.bottom!=bottom)) {
			//接口
			if(ionSizeChanged!=null){
				ionSizeChanged.onSizeChanged(left, top, right, bottom);
			}
		} 
		rect.set(left, top, right, bottom);
	}
	
	public void setIonSizeChanged(IonSizeChanged ionSizeChanged ){
		this.ionSizeChanged=ionSizeChanged;
	}
	
	private Rect rect;

}
