/*
 * Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk, not served by any registry).
 * WeChat sign-in and payment are another program and a remote service, not rebuilt here: the
 * IWXAPI made here answers each request itself, on the main thread, to the Context given to
 * createWXAPI when that Context is an IWXAPIEventHandler (a real app gets the answer through its
 * wxapi entry activity). Sign-in always succeeds with one fixed WeChat identity; payment is always
 * answered as not paid (errCode -2).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	/**
	 * Makes the link to WeChat. Only keeps the reference to context: the app calls this in field
	 * initializers, before an Activity has its base context.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInWXAPI(context, appId);
	}

	private static class StandInWXAPI implements IWXAPI {

		private static final String TAG = "IWXAPI";

		/** The one WeChat identity every sign-in answers with. */
		static final String UNION_ID = "wx_union_standin_0001";
		static final String NICKNAME = "微信用户";
		static final String HEAD_IMG_URL = "http://static.example/wx/head.png";
		static final String AUTH_CODE = "wx_code_standin_0001";

		/** WeChat's code for a payment the user did not complete. */
		static final int ERR_USER_CANCEL = -2;

		private final Context context;
		private String appId;

		StandInWXAPI(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public void unregisterApp() {
			appId = null;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			final BaseResp resp;
			if (req instanceof SendAuth.Req) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.errCode = 0;
				auth.code = AUTH_CODE;
				auth.unionid = UNION_ID;
				auth.nickname = NICKNAME;
				auth.headimgurl = HEAD_IMG_URL;
				resp = auth;
			} else if (req instanceof PayReq) {
				PayResp pay = new PayResp();
				pay.errCode = ERR_USER_CANCEL;
				resp = pay;
			} else {
				return false;
			}
			Log.i(TAG, "sendReq " + req.getClass().getName() + " (app " + appId + ") answered with errCode " + resp.errCode);
			if (context instanceof IWXAPIEventHandler) {
				final IWXAPIEventHandler handler = (IWXAPIEventHandler) context;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						handler.onResp(resp);
					}
				});
			}
			return true;
		}
	}
}
