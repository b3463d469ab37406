/*
 * Stand-in for the Umeng share SDK's ShareAction (not served by any registry). The real share
 * hands the content to the WeChat app, another program; this one logs what would be shared and
 * reports the share as done.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Collects the content of one share through chained calls; share() sends it.
 */
public class ShareAction {

	private static final String TAG = "ShareAction";

	private final Activity activity;
	private SHARE_MEDIA platform;
	private UMShareListener callback;
	private String text;
	private String title;
	private String targetUrl;
	private UMImage media;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	/**
	 * Logs the share and then, on the main thread, reports it to the callback as done.
	 */
	public void share() {
		Log.i(TAG, "share from " + activity.getClass().getSimpleName() + " to " + platform + ": title=" + title
				+ ", text=" + text + ", link=" + targetUrl + ", image=" + (media == null ? null : media.toUrl()));
		final UMShareListener listener = callback;
		final SHARE_MEDIA target = platform;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onResult(target);
			}
		});
	}
}
