package com.obvitra.utils;

import java.io.File;
import java.io.IOException;

import com.obvitra.net.OKHttpUtil;
import com.obvitra.net.ProgressResponseBody;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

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
		// The app's client, with a progress-reporting body added for this download.
		OkHttpClient client = OKHttpUtil.getInstance().getOkHttpClient().newBuilder()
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
				try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
					sink.writeAll(response.body().source());
				} catch (IOException e) {
					callBack.onfaile(e.getMessage());
					return;
				} finally {
					response.close();
				}
				callBack.onsuccess(file);
			}
		});
	}
}
