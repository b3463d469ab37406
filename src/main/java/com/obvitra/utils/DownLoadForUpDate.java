package com.obvitra.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.obvitra.net.ProgressResponseBody;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the update APK into the SDPATH folder. Progress and the result are reported on the
 * OkHttp thread.
 */
public class DownLoadForUpDate {

	public interface DownLoadCallBack {
		void onsuccess(File file);

		void onfaile(String errMsg);
	}

	private static final String FILE_NAME = "update.apk";

	public DownLoadForUpDate() {
	}

	/**
	 * The listener gets the bytes read so far and the body's length at least once before
	 * onsuccess; onsuccess gets the fully written file.
	 */
	public void downLoadFile(String url, final ProgressResponseBody.ProgressResponseListener progressListener, final DownLoadCallBack callBack) {
		OkHttpClient client = new OkHttpClient.Builder()
				.addNetworkInterceptor(new Interceptor() {
					@Override
					public Response intercept(Chain chain) throws IOException {
						Response originalResponse = chain.proceed(chain.request());
						return originalResponse.newBuilder()
								.body(new ProgressResponseBody(originalResponse.body(), progressListener))
								.build();
					}
				})
				.build();
		// identity keeps OkHttp from asking for gzip, so the reported length is the file's length.
		Request request = new Request.Builder()
				.url(url)
				.header("Accept-Encoding", "identity")
				.build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				callBack.onfaile(e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (!response.isSuccessful()) {
					response.close();
					callBack.onfaile("下载失败:" + response.code());
					return;
				}
				File file = new File(SDPATH.SD_PATH, FILE_NAME);
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					is = response.body().byteStream();
					fos = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					int len;
					while ((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
					}
					fos.flush();
				} catch (IOException e) {
					callBack.onfaile(e.getMessage());
					return;
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
						}
					}
					response.close();
				}
				callBack.onsuccess(file);
			}
		});
	}
}
