package com.obvitra.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Spans on [start, end) of the builder; the same builder is returned.
 */
public class SpannableStringBuilderHelp {

	public static SpannableStringBuilder hightColor(SpannableStringBuilder sb, int color, int start, int end) {
		sb.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sb;
	}

	/**
	 * size is in dip.
	 */
	public static SpannableStringBuilder hightSize(SpannableStringBuilder sb, int size, int start, int end) {
		sb.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sb;
	}
}
