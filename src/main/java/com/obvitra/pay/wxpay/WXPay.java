package com.obvitra.pay.wxpay;

import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.Map;
import java.util.Random;

/**
 * Starts a WeChat payment for one order. The map holds out_trade_no, subject, body, notifyurl and
 * price (an Integer in fen). The answer comes back through the IWXAPI's event handler.
 */
public class WXPay {

	private static final String TAG = "WXPay";

	private IWXAPI api;
	private Map<String, Object> dataMap;

	public WXPay(IWXAPI api) {
		this.api = api;
	}

	public void setDataMap(Map<String, Object> dataMap) {
		this.dataMap = dataMap;
	}

	/**
	 * Builds the PayReq and sends it. The app holds no merchant keys and there is no prepay step
	 * on a merchant server, so the app id, partner id and sign stay empty and the trade number
	 * stands in for the prepay id.
	 */
	public void toPay() {
		PayReq req = new PayReq();
		req.appId = "";
		req.partnerId = "";
		req.prepayId = String.valueOf(dataMap.get("out_trade_no"));
		req.packageValue = "Sign=WXPay";
		req.nonceStr = String.valueOf(new Random().nextInt(100000000));
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.sign = "";
		Log.i(TAG, "pay " + dataMap.get("out_trade_no") + " (" + dataMap.get("body") + "), " + dataMap.get("price")
				+ " fen, notify " + dataMap.get("notifyurl"));
		api.sendReq(req);
	}
}
