package com.obvitra.obmessage;

/**
 * Outcome of a WeChat payment, sent with the event "com.wxpay_success". Code 0 is paid, 1 an
 * error and 2 cancelled by the user.
 */
public class WXPayMessage {

	private int code;

	public WXPayMessage(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
