package com.obvitra.utils;

import java.text.DecimalFormat;

public class StringUtil {

	/**
	 * A price in yuan with two decimals: 12.5 gives "12.50".
	 */
	public static String changePriceToString(double price) {
		return new DecimalFormat("#0.00").format(price);
	}

	/**
	 * An 11-digit mainland mobile number starting with 1. null gives false.
	 */
	public static boolean isMobile(String str) {
		return str != null && str.matches("1[0-9]{10}");
	}

	/**
	 * Digits only, at least one: "12" is true, "12&x" and "" are false.
	 */
	public static boolean isNumeric(String str) {
		return str != null && str.matches("[0-9]+");
	}
}
