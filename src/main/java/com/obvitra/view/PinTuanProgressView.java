package com.obvitra.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Same drawing as OneYuanProgressView but with a different fill colour. The grey track is drawn
 * first, then the fill over it, both with 10 px corner radii.
 */
public class PinTuanProgressView extends View {
	
	private float progress = 0;
	Paint paint = new Paint();
	Paint mPaint;
	
	public PinTuanProgressView(Context context) {
		super(context);
		paint.setColor(0xFFFF6D00);
		paint.setAntiAlias(true);
		
		mPaint = new Paint();
		mPaint.setColor(0xFFaaa8a9);
		mPaint.setAntiAlias(true);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		RectF oval3 = new RectF(0, 0, this.getWidth(), this.getMeasuredHeight());
		canvas.drawRoundRect(oval3, 10, 10, mPaint);
		
		// The fill width is width × fraction, rounded. For example, 300 px at 0.5 gives 150 px.
		RectF oval31 = new RectF(0, 0, Math.round(getMeasuredWidth()* progress), this.getMeasuredHeight());
		canvas.drawRoundRect(oval31, 10, 10, paint);
	}
	
	public void setProgress(int progress){
		// Takes a percent and stores it as a fraction without clamping; 80 becomes 0.8.
		this.progress = (float)progress/100;
		invalidate();
	}

}
