/*
 * Draws a progress bar: a rounded track across the full width, with a rounded fill from the left
 * edge whose width is the set percentage.
 */
package com.obvitra.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class OneYuanProgressView extends View {

	private float progress = 0;
	Paint paint = new Paint();
	Paint trackPaint;
	
	public OneYuanProgressView(Context context) {
		super(context);
		paint.setColor(0xFFfea501);
		paint.setAntiAlias(true);
		
		trackPaint = new Paint();
		trackPaint.setColor(0xFFaaa8a9);
		trackPaint.setAntiAlias(true);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		RectF track = new RectF(0, 0, this.getWidth(), this.getMeasuredHeight());
		canvas.drawRoundRect(track, 10, 10, trackPaint);
		
		RectF fill = new RectF(0, 0, Math.round(getMeasuredWidth()* progress), this.getMeasuredHeight());
		canvas.drawRoundRect(fill, 10, 10, paint);
	}
	
	public void setProgress(int progress){
		// For example, 45 on a 200-pixel view fills to x = 90. Values are not clamped, so above
		// 100 the fill runs past the track.
		this.progress = (float)progress/100;
		invalidate();
	}

}
