/*
 * Lists entry modes, each carrying a fixed int code from 1 to 4; value() and valueOf convert
 * between a mode and its code.
 */
package com.obvitra.model;

public enum WebViewEntranceEnum {
	// 默认
	Default(1),
	//专区
	JoinZone(2),
	JoinFirstFree(3),
	JoinOneYuan(4);

	private int value = 0;

	private WebViewEntranceEnum(int value) {
		this.value = value;
	}

	public int value() {
		return this.value;
	}

	/**
	 * Codes outside 1 to 4, such as 0 or 9, fall back to Default instead of throwing.
	 */
	public static WebViewEntranceEnum valueOf(int value) { //手写的从int到enum的转换函数
		switch (value) {
			case 1:
				return Default;
			case 2:
				return JoinZone;
			case 3:
				return JoinFirstFree;
			case 4:
				return JoinOneYuan;
			default:
				return Default;
		}
	}


}
