/*
 * Static settings shared across the app: a 1080×1920 screen size, API and storage endpoints with
 * their keys, and the save root that ImageCache uses for files.
 */
package com.obvitra.config;

import com.obvitra.utils.SDPATH;

public class Config {
	public static int width = 1080;
	public static int height = 1920;

	/** Base address of the shop API; MYunApi sends every request under it. */
	public static String apiHost = "https://webapi.shop.example";

	public static String endpoint = "http://oss-cn-hangzhou.aliyuncs.com";
	public static String accessKeyId = "YOUR_ACCESS_KEY_ID";
	public static String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
	public static String Bucket = "xianghuoquan";
	public static String UMMessage = "getUMMessage_XHQNEW";
	
	
	
	/**
	 * Returns SDPATH.SD_PATH, so ImageCache reads and writes files relative to that path.
	 */
	public static String getSaveRoot() {
		return SDPATH.SD_PATH;
	}
}
