package com.obvitra.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Starts an Alipay payment for one order. The map holds out_trade_no, subject, body, price (a
 * String), notifyurl and mHandler; the handler gets a Message whose obj is Alipay's result string.
 */
public class AliPay {

	/** what of the result Message. */
	private static final int SDK_PAY_FLAG = 1;

	// The app holds no Alipay merchant keys, so the partner, seller and sign stay empty.
	private static final String PARTNER = "";
	private static final String SELLER = "";

	private Activity activity;
	private Map<String, Object> dataMap;

	public AliPay(Activity activity) {
		this.activity = activity;
	}

	public void setDataMap(Map<String, Object> dataMap) {
		this.dataMap = dataMap;
	}

	/** Runs the payment on a new thread and posts the result to mHandler. */
	public void toPay() {
		final String orderInfo = getOrderInfo();
		final Handler handler = (Handler) dataMap.get("mHandler");
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				String result = payTask.pay(orderInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/** The order in Alipay's key="value"&amp;... form. */
	private String getOrderInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"").append(PARTNER).append("\"");
		sb.append("&seller_id=\"").append(SELLER).append("\"");
		sb.append("&out_trade_no=\"").append(dataMap.get("out_trade_no")).append("\"");
		sb.append("&subject=\"").append(dataMap.get("subject")).append("\"");
		sb.append("&body=\"").append(dataMap.get("body")).append("\"");
		sb.append("&total_fee=\"").append(dataMap.get("price")).append("\"");
		sb.append("&notify_url=\"").append(dataMap.get("notifyurl")).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		sb.append("&it_b_pay=\"30m\"");
		sb.append("&sign=\"\"&sign_type=\"RSA\"");
		return sb.toString();
	}
}
