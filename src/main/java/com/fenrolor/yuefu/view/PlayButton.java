/*
 * Round play button that draws a faint disc, a thin white ring, a clockwise white progress arc
 * starting at the top, and a centred play icon that is hidden while loading progress is shown.
 * setProgress turns a percentage into the arc angle and redraws. The Paints, the centre and the
 * arc rectangle are built on the first draw from the width alone, so the view is expected to be
 * square and not resized afterwards.
 */
package com.fenrolor.yuefu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.fenrolor.yuefu.R;

public class PlayButton extends View{

	private int middle;
	private Paint paint;//灰色球
	private Paint paint2;//白边
	private Paint paint3;//进度圈
	private float borderWidth;//白边粗线
	private RectF oval;
	private Drawable player;
	public PlayButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		player=getResources().getDrawable(R.drawable.playrer);
	}

	private float sweepAngle=0;
	
	private boolean isLoading=false;
	public void setProgress(int pgr){
		// Integer arithmetic: 33 gives 33*360/100 = 118 degrees, and anything above 100 is clamped
		// to a full circle.
		sweepAngle = pgr*360/100;
		if(sweepAngle>360){
			sweepAngle=360;
		}
		isLoading = true;
		System.out.println("sweepAngle="+sweepAngle);
		invalidate();
		
	}
	/**
	 * Only clears the flag; the play icon returns on the next redraw.
	 */
	public void loadFaild(){
		isLoading = false;
	}
	
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(paint==null){//1画灰圈
			paint = new Paint();
			paint.setAntiAlias(true);
	    	paint.setColor(Color.parseColor("#10000000"));
	    	middle= getWidth()/2;
		}
		canvas.drawCircle(middle, middle,middle, paint);
		
		if(paint2==null){//2画白边
			paint2 = new Paint();
			paint2.setAntiAlias(true);
			paint2.setColor(Color.WHITE);
			borderWidth=TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getContext().getResources().getDisplayMetrics());
			paint2.setStrokeWidth(borderWidth);
			paint2.setStyle(Paint.Style.STROKE);
		}
		// Inset by half the stroke width so the ring lies fully inside the view.
		canvas.drawCircle(middle, middle, middle-borderWidth/2,paint2);
		
		if(paint3==null){//3画进度圈
			paint3 = new Paint();
			paint3.setAntiAlias(true);
			paint3.setColor(Color.WHITE);
			float sweepStrokeWidth =TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getContext().getResources().getDisplayMetrics());
			paint3.setStrokeWidth(sweepStrokeWidth);
			paint3.setStyle(Paint.Style.STROKE);
			// Example: a width of 100 px and a borderWidth of 3 px give an arc box from 6 to 92.5
			// on both axes.
			float left = borderWidth*2,
					top=borderWidth*2,
					right = getWidth()-borderWidth/2-borderWidth*2,
					bottom = getWidth()-borderWidth/2-borderWidth*2;
			oval = new RectF(left,top, right, bottom);
		}
		//画进度
		canvas.drawArc(oval, 270, sweepAngle, false, paint3);
		canvas.save();
        canvas.restore();   
        
        //4画播放键
        if(player.getBounds().left==0){
        	int edge = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics());
        	player.setBounds(middle-edge,middle-edge,middle+edge,middle+edge);
        }
        if(isLoading && sweepAngle != 0 ){//加载中且有进度时，不绘制播放键
        	
        }else{
        	player.draw(canvas);//绘制
        }
        
        
	}
	

	
}
