/*
 * Stand-in for the Umeng share SDK's SHARE_MEDIA (not served by any registry): only the two
 * WeChat targets the app shares to.
 */
package com.umeng.socialize.bean;

/** Where a ShareAction sends its content. */
public enum SHARE_MEDIA {
	/** A WeChat chat. */
	WEIXIN,
	/** WeChat Moments. */
	WEIXIN_CIRCLE
}
