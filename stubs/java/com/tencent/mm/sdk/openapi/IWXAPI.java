/*
 * Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk, not served by any registry):
 * only registration and sending a request.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** The app's link to WeChat, made by WXAPIFactory. */
public interface IWXAPI {

	boolean registerApp(String appId);

	void unregisterApp();

	/** Sends a request; the answer arrives later through an IWXAPIEventHandler. */
	boolean sendReq(BaseReq req);
}
