package com.obvitra.factory;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Builds layout params from design units. left/width are scaled with Axis.scaleX, top/height with
 * Axis.scaleY; -1 (MATCH_PARENT) and -2 (WRAP_CONTENT) are passed through unscaled.
 */
public class Factory {

	private static int sizeX(int v) {
		if (v == ViewGroup.LayoutParams.MATCH_PARENT || v == ViewGroup.LayoutParams.WRAP_CONTENT) {
			return v;
		}
		return Axis.scaleX(v);
	}

	private static int sizeY(int v) {
		if (v == ViewGroup.LayoutParams.MATCH_PARENT || v == ViewGroup.LayoutParams.WRAP_CONTENT) {
			return v;
		}
		return Axis.scaleY(v);
	}

	/**
	 * left and top become the left and top margins, e.g. (0,30,-1,2) is a full-width 2-unit
	 * divider 30 units below the previous view.
	 */
	public static LinearLayout.LayoutParams createLinearLayoutParams(int left, int top, int width, int height) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(sizeX(width), sizeY(height));
		lp.leftMargin = Axis.scaleX(left);
		lp.topMargin = Axis.scaleY(top);
		return lp;
	}

	public static RelativeLayout.LayoutParams createRelativeLayoutParams(int left, int top, int width, int height) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(sizeX(width), sizeY(height));
		lp.leftMargin = Axis.scaleX(left);
		lp.topMargin = Axis.scaleY(top);
		return lp;
	}

	public static void addToLinearLayout(LinearLayout parent, View child, LinearLayout.LayoutParams lp) {
		parent.addView(child, lp);
	}

	public static void addToRelativeLayout(RelativeLayout parent, View child, RelativeLayout.LayoutParams lp) {
		parent.addView(child, lp);
	}
}
