package com.obvitra.factory;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.obvitra.config.Config;

/**
 * Converts design units (a 1080x1920 screen, see Config.width/height) into pixels of this screen.
 * It reads the screen size itself on first use, so nothing has to initialise it.
 */
public class Axis {

	private static DisplayMetrics dm;

	private static DisplayMetrics getDm() {
		if (dm == null) {
			dm = Resources.getSystem().getDisplayMetrics();
		}
		return dm;
	}

	/**
	 * Rounds to the nearest pixel; a non-zero value never becomes 0, so 1-unit dividers stay
	 * visible. Negative values scale like positive ones.
	 */
	private static int round(float v, int src) {
		int px = Math.round(v);
		if (px == 0 && src != 0) {
			px = src > 0 ? 1 : -1;
		}
		return px;
	}

	/** Horizontal size: scaleX(Config.width) is the full screen width. */
	public static int scaleX(int v) {
		return round(v * getDm().widthPixels * 1.0f / Config.width, v);
	}

	/** Vertical size: scaleY(Config.height) is the full screen height. */
	public static int scaleY(int v) {
		return round(v * getDm().heightPixels * 1.0f / Config.height, v);
	}

	/** Uniform size (squares, margins, text in px); uses the width ratio like scaleX. */
	public static int scale(int v) {
		return scaleX(v);
	}

	/**
	 * Text size in sp for setTextSize(float): the scaled pixel size divided by scaledDensity, so
	 * the text is drawn scale(v) px tall.
	 */
	public static float scaleTextSize(int v) {
		return v * getDm().widthPixels * 1.0f / Config.width / getDm().scaledDensity;
	}
}
