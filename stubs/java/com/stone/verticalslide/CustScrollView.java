/*
 * Stand-in for the VerticalSlideFragment library's CustScrollView (not served by any registry):
 * the upper page of the app's DragLayout. GoodDetailActivity only creates it and adds its content.
 */
package com.stone.verticalslide;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ScrollView;

/**
 * A ScrollView that lets its parent take the touch when it is scrolled to its end and the finger
 * keeps moving up, so that the DragLayout around it can pull the next page in.
 */
public class CustScrollView extends ScrollView {

	private float lastY;

	public CustScrollView(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float y = ev.getY();
			// Once dragging, ScrollView keeps its parent from intercepting; at the bottom, with
			// the finger going up, the parent may intercept again.
			if (y < lastY && !canScrollVertically(1)) {
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(false);
				}
			}
			lastY = y;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
