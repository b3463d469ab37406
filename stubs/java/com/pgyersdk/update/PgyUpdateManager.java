/*
 * Stand-in for the Pgyer SDK's PgyUpdateManager (not served by any registry): a small working
 * update check against the replacement server's GET <base>/update/latest, which answers
 * {"code":0,"data":{"versionCode":N,"downloadURL":"...","releaseNote":"..."}}.
 */
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Checks for a newer version of the app. */
public class PgyUpdateManager {

	private static final String TAG = "PgyUpdateManager";

	/**
	 * Full URL of the update check, e.g. http://127.0.0.1:8080/update/latest. Null means no update
	 * service is configured, and every check answers onNoUpdateAvailable.
	 */
	public static String checkUrl = null;

	/**
	 * Fetches the latest version off the main thread, then calls, on the main thread,
	 * onUpdateAvailable(json) when its versionCode is greater than the installed one, else
	 * onNoUpdateAvailable() (also on any failure).
	 */
	public static void register(final Activity activity, final UpdateManagerListener listener) {
		final String url = checkUrl;
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		if (url == null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onNoUpdateAvailable();
				}
			});
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = null;
				try {
					String body = get(url);
					JSONObject object = new JSONObject(body);
					if (object.getInt("code") == 0) {
						int latest = object.getJSONObject("data").getInt("versionCode");
						int installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
						if (latest > installed) {
							json = body;
						}
					}
				} catch (Exception e) {
					Log.w(TAG, "update check failed: " + e);
				}
				final String update = json;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (update != null) {
							listener.onUpdateAvailable(update);
						} else {
							listener.onNoUpdateAvailable();
						}
					}
				});
			}
		}).start();
	}

	private static String get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
