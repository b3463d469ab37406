/*
 * Stand-in for the VerticalSlideFragment library's CustTopScrollView (not served by any registry):
 * the lower page of the app's DragLayout, the at-top mirror of CustScrollView.
 * ActivityDetailImgFragment only creates it and adds its content.
 */
package com.stone.verticalslide;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ScrollView;

/**
 * A ScrollView that lets its parent take the touch when it is scrolled to its top and the finger
 * keeps moving down, so that the DragLayout around it can bring the previous page back.
 */
public class CustTopScrollView extends ScrollView {

	private float lastY;

	public CustTopScrollView(Context context) {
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
			// Once dragging, ScrollView keeps its parent from intercepting; at the top, with the
			// finger going down, the parent may intercept again.
			if (y > lastY && !canScrollVertically(-1)) {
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
