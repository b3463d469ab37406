/*
 * Stand-in for the old WeChat SDK's SendAuth (com.tencent.mm.sdk, not served by any registry):
 * the WeChat sign-in request and its answer. The stand-in answer carries the signed-in identity
 * itself, since there is no WeChat server to ask for it.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** WeChat sign-in. */
public final class SendAuth {

	private SendAuth() {
	}

	/** Asks WeChat to sign the user in. */
	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	/** The answer: the sign-in code and the WeChat identity. */
	public static class Resp extends BaseResp {
		public String code;
		public String unionid;
		public String nickname;
		public String headimgurl;
	}
}
