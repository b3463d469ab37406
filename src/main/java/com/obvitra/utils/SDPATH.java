package com.obvitra.utils;

import java.io.File;

import android.os.Environment;

/**
 * The app's folder on external storage, created when this class is first used.
 */
public class SDPATH {

	public static String SD_PATH;

	static {
		File dir = new File(Environment.getExternalStorageDirectory(), "obvitra");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		SD_PATH = dir.getAbsolutePath();
	}
}
