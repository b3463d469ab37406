/*
 * A Shape that paints a red disc. It draws a 22-unit square with a corner radius of half its side,
 * both sized through Axis.scaleX, so the rounded rectangle comes out as a circle.
 */
package com.obvitra.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

import com.obvitra.factory.Axis;

public class ShapeCircleTextView extends Shape {
	@Override
	public void draw(Canvas canvas, Paint paint) {
		// This sets the colour on the caller's Paint object itself, so the change outlives the
		// draw call.
		paint.setColor(0xfff80000);
		RectF bounds = new RectF();
		bounds.left = 0;
		bounds.top = 0;
		bounds.right = Axis.scaleX(22);
		bounds.bottom = Axis.scaleX(22);
		canvas.drawRoundRect(bounds, Axis.scaleX(11), Axis.scaleX(11), paint);
	}
}
