/*
 * Stand-in for the old WeChat SDK's PayResp (com.tencent.mm.sdk, not served by any registry):
 * the answer to a PayReq; errCode tells the outcome.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** WeChat's answer to a PayReq. */
public class PayResp extends BaseResp {
}
