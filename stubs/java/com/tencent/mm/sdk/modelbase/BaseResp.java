/*
 * Stand-in for the old WeChat SDK's BaseResp (com.tencent.mm.sdk, not served by any registry):
 * the common type of the answers the stand-in IWXAPI posts back.
 */
package com.tencent.mm.sdk.modelbase;

/** WeChat's answer to a request. errCode 0 is success, -1 an error, -2 cancelled by the user. */
public abstract class BaseResp {

	public int errCode;
}
