/*
 * Stand-in for StringUtils of Alibaba's utdid2 library (not served by any registry): only the
 * emptiness check the app calls.
 */
package com.ta.utdid2.android.utils;

public class StringUtils {

	/** True for null or "". A string of blanks is not empty. */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
