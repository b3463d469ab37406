/*
 * Stand-in for the Umeng share SDK's UMImage (not served by any registry): a shared picture
 * given by its URL, as the app builds it.
 */
package com.umeng.socialize.media;

import android.content.Context;

/** A picture to share, given by its URL (may be null). */
public class UMImage {

	private final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	/** The picture's URL. */
	public String toUrl() {
		return url;
	}
}
