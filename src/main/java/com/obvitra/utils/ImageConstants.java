package com.obvitra.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.obvitra.R;

/**
 * Universal Image Loader display options, cached in memory and on disk.
 */
public class ImageConstants {

	/** Product and detail images. */
	public static DisplayImageOptions options = build(R.drawable.img_load);

	/** List thumbnails. */
	public static DisplayImageOptions optionslist = build(R.drawable.bg_loading_list);

	/** Avatars, drawn as a circle. */
	public static DisplayImageOptions Circle_options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_header)
			.showImageForEmptyUri(R.drawable.img_header)
			.showImageOnFail(R.drawable.img_header)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new CircleBitmapDisplayer())
			.build();

	/** Category icons. */
	public static DisplayImageOptions categoryoptions = build(R.drawable.iconplacehold);

	/** Home carousel (CircleView) banners. */
	public static DisplayImageOptions optionscicle = build(R.drawable.cicle_loading);

	private static DisplayImageOptions build(int placeholder) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
