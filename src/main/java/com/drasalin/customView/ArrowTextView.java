/*
 * Draws a TextView on top of a filled rounded rectangle with a triangular arrow pointing left from
 * the rectangle's left edge. Radius, arrow width, the arrow's height bound and colour come from
 * styled attributes or from setters, and each setter triggers a redraw. onDraw paints the
 * background and arrow first, then lets TextView draw the text on top.
 */
package com.drasalin.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.drasalin.library.R;

public class ArrowTextView extends TextView {
	private float radius;
	private float arrowWidth;
	private float arrowInHeight;
	private int color;
	public ArrowTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typeArr = context.obtainStyledAttributes(attrs, R.styleable.ArrowTextView);
		radius = typeArr.getDimension(R.styleable.ArrowTextView_allRadius, 0);
		arrowWidth = typeArr.getDimension(R.styleable.ArrowTextView_arrowWidth, 0);
		arrowInHeight = typeArr.getDimension(R.styleable.ArrowTextView_arrowInHeight, 0);
		color = typeArr.getColor(R.styleable.ArrowTextView_allBg, Color.RED);
	}
	
	public ArrowTextView(Context context) {
        super(context);
    }
	public void setArrowWidth(float arrowWidth) {
		this.arrowWidth = arrowWidth;
		invalidate();
	}
	public void setArrowInHeight(float arrowInHeight) {
		this.arrowInHeight = arrowInHeight;
		invalidate();
	}
	public void setRadius(float radius) {
		this.radius = radius;
		invalidate();
	}
	public void setBgColor(int color) {
		this.color = color;
		invalidate();
	}
	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		int color = this.color;
        // A colour of 0 (fully transparent) is replaced by red, so a transparent background cannot
        // be set this way.
        if(0==color){
        	color = Color.RED;
        }
        paint.setColor(color);
        paint.setAntiAlias(true);
        //判断圆角不设置则默认5dp
        if(radius==0){
    		// Zero values are replaced and written back to the fields. The 5dp radius, 10dp arrow
    		// width and 50dp arrow bound therefore persist for later draws until a setter changes
    		// them.
    		radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        }
        if(arrowWidth==0){
        	arrowWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        }
        // The rectangle starts arrowWidth pixels left of the left padding, which leaves a strip
        // from x=0 for the arrow; e.g. padding 30 and arrow width 10 give left = 20.
        int left = (int)(getPaddingLeft()-arrowWidth);
        int bottom = getHeight();
        canvas.drawRoundRect(new RectF(left, 0, getWidth(), bottom), radius, radius, paint);
		if(0==arrowInHeight){
			arrowInHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		}
        // The arrow is centred on the lesser of the view height and arrowInHeight. For example, a
        // 200px-tall view with a 50px bound puts it at y=25, not y=100.
        bottom = (int)(bottom>arrowInHeight?arrowInHeight:bottom);
        //三角形
 		Path path = new Path();
 		path.setFillType(Path.FillType.EVEN_ODD);
 		// The triangle's base is the vertical segment at x=left, arrowWidth tall, and its tip is
 		// at x=0. With a bound of 50 and a width of 10, the base runs from y=20 to y=30.
 		float bottomflag = bottom/2,starty = bottomflag-arrowWidth/2,endy = bottomflag+arrowWidth/2;
 		path.moveTo(0, bottomflag);// 此点为多边形的起点
 		path.lineTo(left, starty);
 		path.lineTo(left, endy);
 		path.lineTo(0, bottomflag);
 		path.close(); // 使这些点构成封闭的多边形
        canvas.drawPath(path, paint);
		super.onDraw(canvas);
	}
}
