/*
 * Draws a rounded bar whose width is the measured width times the progress fraction. setProgress
 * stores the fraction and invalidates the view so that onDraw repaints.
 */
package com.obvitra.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class ProgressView extends View {
    private float progress = 0.0F;
    Paint paint = new Paint();

    public ProgressView(Context context) {
        super(context);
        paint.setColor(0xff0099cc);
        paint.setAntiAlias(true);
    }

    @SuppressLint("DrawAllocation")
	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width is rounded. For example, a 400-pixel-wide view at 0.25 draws a 100-pixel bar.
        RectF bounds = new RectF(0, 0, Math.round(this.getMeasuredWidth() * progress), this.getMeasuredHeight());
        canvas.drawRoundRect(bounds, 8.0f, 8.0f, paint);
    }

    public void setProgress(float f) {
        progress = f;
        this.invalidate();
    }
}
