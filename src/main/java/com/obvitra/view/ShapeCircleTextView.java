package com.obvitra.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

import com.obvitra.factory.Axis;

public class ShapeCircleTextView extends Shape {
	@Override
	public void draw(Canvas canvas, Paint paint) {
		// This overwrites the colour of the Paint passed in by the caller.
		paint.setColor(0xfff80000);
		RectF oval3 = new RectF();
		oval3.left = 0;
		oval3.top = 0;
		oval3.right = Axis.scaleX(22);
		oval3.bottom = Axis.scaleX(22);
		// The corner radius is half of the 22 side, so the rounded rectangle draws as a full
		// circle.
		canvas.drawRoundRect(oval3, Axis.scaleX(11), Axis.scaleX(11), paint);
	}
}
