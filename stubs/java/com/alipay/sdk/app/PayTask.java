/*
 * Stand-in for the Alipay SDK's PayTask (not served by any registry). Alipay billing is a remote
 * service, not rebuilt here: this one never takes money and always answers "not paid" (6001).
 * Tests that need a paid answer replace it with a Robolectric shadow among the tests.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

/** Runs one Alipay payment; pay() blocks, so it is called off the main thread. */
public class PayTask {

	private static final String TAG = "PayTask";

	/** Alipay's answer for a payment the user did not complete. */
	private static final String UNPAID_RESULT = "resultStatus={6001};memo={支付未完成（支付宝替身不收款）};result={}";

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** Pays the order described by orderInfo and returns Alipay's result string. */
	public String pay(String orderInfo, boolean showLoading) {
		Log.i(TAG, "pay from " + activity.getClass().getSimpleName() + ": " + orderInfo);
		return UNPAID_RESULT;
	}
}
