/*
 * Stand-in for the old WeChat SDK's BaseReq (com.tencent.mm.sdk, not served by any registry):
 * the common type of the requests the stand-in IWXAPI answers.
 */
package com.tencent.mm.sdk.modelbase;

/** A request sent to WeChat through IWXAPI.sendReq. */
public abstract class BaseReq {
}
