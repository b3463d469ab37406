/*
 * Sends HTTP requests through one shared OkHttp client and hands each outcome to an
 * HttpRequestCallback through a Handler. The public request methods only shape the URL, headers
 * and body, then all go through execute. execute checks connectivity, adds the Authorization
 * header, tags the request with Base's tag, optionally posts a loading indicator and enqueues the
 * call asynchronously. A 200 response reaches onSuccess with the body text, a 401 logs the user
 * out without calling the callback, and any other result reaches onFailure.
 */
package com.obvitra.net;

import android.net.Uri;
import android.os.Handler;

import com.obvitra.Base;
import com.obvitra.activity.LoginActivity;
import com.obvitra.activity.MainActivity;
import com.obvitra.cache.MYunUserDataCache;
import com.obvitra.pulltorefresh.LibUtil;
import com.obvitra.utils.UIHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OKHttpUtil {

	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static OKHttpUtil instance;

	private OkHttpClient mOkHttpClient;
	private Handler mDelivery;
	/**
	 * Method codes understood by execute's switch; any other value makes execute return null
	 * without sending anything or calling the callback.
	 */
	public static final int GET = 0;
	public static final int POST = 1;
	public static final int DELETE = 2;
	public static final int PUT = 3;
	/**
	 * Content types for the body-building methods: JSON strings for post, postNoRetry, deleteBody
	 * and putBody, and raw bytes for postFile.
	 */
	public final static MediaType jsonContentType = MediaType.parse("application/json; charset=utf-8");
	public final static MediaType fileContentType = MediaType.parse("application/octet-stream");

	/**
	 * The unsynchronized null test skips the lock once the instance exists; the second test inside
	 * the lock stops two threads that both saw null from each building one.
	 */
	public static OKHttpUtil getInstance() {
		if (instance == null) {
			synchronized (OKHttpUtil.class) {
				if (instance == null) {
					instance = new OKHttpUtil();
				}
			}
		}
		return instance;
	}

	public OKHttpUtil() {
		// Connect and read timeouts are 30 seconds each; a timeout reaches the callback as
		// onFailure with the exception message.
		mOkHttpClient = new OkHttpClient.Builder()
				.connectTimeout(30, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS)
				.build();
		// new Handler() binds to the Looper of the constructing thread, so whichever thread first
		// calls getInstance receives every later callback and loading-indicator call; on a thread
		// without a Looper the constructor throws.
		mDelivery = new Handler();
	}

	public OkHttpClient getOkHttpClient() {
		return mOkHttpClient;
	}

	/**
	 * Cancels queued and running calls whose request tag equals tag. execute tags every request
	 * with Base.getInstance().getTag(), and postNoRetry's client shares this dispatcher, so its
	 * calls are found too. tag must not be null, because equals is called on it.
	 */
	public void cancelTag(Object tag) {
		for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
		for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}

	}


	// 基础get请求
	public Call get(String url, boolean showLoad, final HttpRequestCallback callback) {
		// A plain GET with no query parameters and only the base headers.
		return get(url, null, null, showLoad, callback);
	}

	/**
	 * params are URL-encoded into the query string. A non-null head map is modified by execute,
	 * which writes the Authorization header into it.
	 */
	public Call get(String url, Map<String, String> params, Map<String, String> head, boolean showLoad, final HttpRequestCallback callback) {
		String urlPath = this.addQueryForUrl(url, params);
		return execute(urlPath, GET, null, head, showLoad, mOkHttpClient, callback);
	}

	// 基础json post请求
	public Call post(String url, String postBody, boolean showLoad, final HttpRequestCallback callback) {
		return post(url, postBody, null, showLoad, callback);
	}

	public Call post(String url, String postString, Map<String, String> head, boolean showLoad, final HttpRequestCallback callback) {
		// postString is sent verbatim as the body with the JSON content type; it is neither
		// checked nor serialized here.
		RequestBody body = RequestBody.create(jsonContentType, postString);
		return execute(url, POST, body, head, showLoad, mOkHttpClient, callback);
	}

	// 基础无重试 json post请求
	public Call postNoRetry(String url, String postString, Map<String, String> head, boolean showLoad, final HttpRequestCallback callback) {
		RequestBody body = RequestBody.create(jsonContentType, postString);
		// newBuilder copies the shared client's settings and shares its connection pool and
		// dispatcher, so only connection-failure retries change; a new client object is built on
		// every call.
		OkHttpClient noRetryClient = this.mOkHttpClient.newBuilder()
				.retryOnConnectionFailure(false)
								.build();
		return execute(url, POST, body, head, showLoad, noRetryClient, callback);
	}

	// 基础上传file请求
	public Call postFile(String url, File file, boolean showLoad, final HttpRequestCallback callback) {
		return postFile(url, file, null, showLoad, callback);
	}

	public Call postFile(String url, File file, Map<String, String> head, boolean showLoad, final HttpRequestCallback callback) {
		// The whole file is sent as application/octet-stream and read only when OkHttp sends the
		// request; this is not a multipart form.
		RequestBody body = RequestBody.create(fileContentType, file);
		return execute(url, POST, body, head, showLoad, mOkHttpClient, callback);
	}

	// 基础多为字符串的post请求
	public Call postForm(String url, Map<String, String> forms, boolean showLoad, final HttpRequestCallback callback) {
		return postForm(url, forms, null, showLoad, callback);
	}

	public Call postForm(String url, Map<String, String> forms, Map<String, String> head, boolean showLoad, final HttpRequestCallback callback) {
		FormBody.Builder requestbuilder = new FormBody.Builder();
		// With null forms the body still holds the From field added below.
		if (forms != null) {
			for (Map.Entry<String, String> entry : forms.entrySet()) {
				requestbuilder.add(entry.getKey(), entry.getValue());
			}
		}

		// From=android is added after the caller's fields, so a caller field also named From is
		// sent twice rather than replaced.
		Map<String, String> fromParam = getBaseFrom();
		for (Map.Entry<String, String> entry : fromParam.entrySet()) {
			requestbuilder.add(entry.getKey(), entry.getValue());
		}
		return execute(url, POST, requestbuilder.build(), head, showLoad, mOkHttpClient, callback);
	}

	// 基础delete请求
	public Call delete(String url, Map<String, String> params, Map<String, String> head, boolean showLoad, final HttpRequestCallback callback) {
		// params go into the query string, and the request has no body.
		String urlPath = this.addQueryForUrl(url, params);
		return execute(urlPath, DELETE, null, head, showLoad, mOkHttpClient, callback);
	}

	// 基础json delete请求
	public Call deleteBody(String url, String postBody, Map<String, String> head, boolean showLoad, final HttpRequestCallback callback) {
		RequestBody body = RequestBody.create(jsonContentType, postBody);
		return execute(url, DELETE, body, head, showLoad, mOkHttpClient, callback);
	}

	//基础put请求
	public Call put(String url, Map<String, String> params, Map<String, String> head, boolean showLoad, final HttpRequestCallback callback) {
		String urlPath = this.addQueryForUrl(url, params);
		// The zero-byte body for a query-only PUT is supplied in execute.
		return execute(urlPath, PUT, null, head, showLoad, mOkHttpClient, callback);
	}

	// 基础json put请求
	public Call putBody(String url, String postBody, Map<String, String> head, boolean showLoad, final HttpRequestCallback callback) {
		RequestBody body = RequestBody.create(jsonContentType, postBody);
		return execute(url, PUT, body, head, showLoad, mOkHttpClient, callback);
	}

	public Call execute(String url, int methodType, RequestBody requestBody, Map<String, String> head, final boolean showLoad, OkHttpClient client, final HttpRequestCallback callback) {
		// Offline short-circuit: returns null, so callers must handle a null Call. It still posts
		// onFailure with a fixed message and hides the loading indicator when showLoad is set.
		if (!LibUtil.isNetworkAvailable(Base.getInstance())) {
			this.sendFailureCallBack("网络异常.", callback, showLoad);
			return null;
		}
		// Every request carries Base's current tag, which is the handle cancelTag matches on.
		Request.Builder requestBuilder = new Request.Builder()
				.url(url)
				.tag(Base.getInstance().getTag());
		// getBaseHead builds a fresh map each time. When the caller passes its own map, the base
		// Authorization entry is written into it and overrides any Authorization the caller set.
		if (head == null) {
			head = getBaseHead();
		} else {
			head.putAll(getBaseHead());
		}
		if (head != null) {
			for (Map.Entry<String, String> entry : head.entrySet()) {
				requestBuilder.addHeader(entry.getKey(), entry.getValue());
			}
		}

		switch (methodType) {
			case GET:
				requestBuilder.get();
				break;
			case POST:
				if (requestBody != null) {
					requestBuilder.post(requestBody);
				}
				break;
			case DELETE:
				if (requestBody != null) {
					requestBuilder.delete(requestBody);
				} else {
					requestBuilder.delete();
				}

				break;
			case PUT:
				if (requestBody != null) {
					requestBuilder.put(requestBody);
				} else {
					// An empty body with no content type, because OkHttp rejects a PUT without a
					// body.
					requestBuilder.put(RequestBody.create(null, new byte[0]));
				}
				break;
			default:
				// Unknown method codes return before the loading indicator is shown, so nothing
				// needs hiding.
				return null;
		}

		Call call = client.newCall(requestBuilder.build());
		// The show is posted before enqueue, so on the same Handler it always runs before the hide
		// posted for any result.
		if (showLoad) {
			mDelivery.post(new Runnable() {
				@Override
				public void run() {
					Base.getInstance().showLoad();
				}
			});
		}

		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// Connection errors, timeouts and calls cancelled through cancelTag land here with
				// the exception message, which can be null.
				sendFailureCallBack(e.getMessage(), callback, showLoad);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// isSuccessful covers every 2xx code, but the extra 200 test sends others, such as
				// 204, to the failure branch with their body text.
				if (response.isSuccessful() && response.code() == 200) {
					// string() reads and closes the body on OkHttp's worker thread, so only the
					// finished string crosses to the Handler.
					sendSuccessCallBack(response.body().string(), callback, showLoad);
				} else if(response.code() == 401){
					// Closed here because this branch never reads the body.
					response.close();
					// Session expiry hides the loading indicator even when showLoad was false,
					// clears the stored login, opens LoginActivity and finishes the main activity.
					// Neither callback method is called.
					mDelivery.post(new Runnable() {
						@Override
						public void run() {
							Base.getInstance().hideLoad();
							UIHelper.ToastMessage(Base.getInstance(), "用户登录过期");
							MYunUserDataCache.getInstance().loginOut();
							UIHelper.toActivityCommon(Base.getInstance(), LoginActivity.class);
							if (MainActivity.getMainInstance() != null) {
								MainActivity.getMainInstance().finish();
							}
						}
					});
				} else{
					// The raw error body text is passed as the failure message.
					sendFailureCallBack(response.body().string(), callback, showLoad);
				}
			}
		});
		return call;
	}

	/**
	 * callback must not be null. onSuccess runs before the loading indicator is hidden, both
	 * inside one Handler task.
	 */
	protected void sendSuccessCallBack(final String result, final HttpRequestCallback callback, final boolean showLoad) {
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(result);
				if (showLoad) {
					Base.getInstance().hideLoad();
				}
			}
		});
	}

	/**
	 * Counterpart of sendSuccessCallBack for onFailure; it serves offline, transport and non-200
	 * results.
	 */
	protected void sendFailureCallBack(final String result, final HttpRequestCallback callback, final boolean showLoad) {
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(result);
				if (showLoad) {
					Base.getInstance().hideLoad();
				}
			}
		});
	}

	/**
	 * With null params the url is returned unchanged. An empty map only appends "?" if absent.
	 * Example: ("a", {x=1}) gives "a?x=1", and ("a?y=2", {x=1}) gives "a?y=2&x=1". Keys and values
	 * go in percent-encoded ("a b&c" as "a%20b%26c"), in map order.
	 */
	public String addQueryForUrl(String url, Map<String, String> params) {
		if (params != null) {
			if (!url.contains("?")) {
				url += "?";
			}
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// The test looks at the url's last character rather than a loop counter, so a url
				// already ending in ? or & gets no extra separator. For example, "a?y=2&" with
				// {x=1} gives "a?y=2&x=1".
				if (!url.endsWith("?") && !url.endsWith("&")) {
					url += "&";
				}
				// Uri.encode returns null for a null key or value, and String.format prints it as
				// the text null, so {x=null} adds "x=null".
				url += String.format("%s=%s", Uri.encode(entry.getKey()), Uri.encode(entry.getValue()));
			}
		}
		return url;
	}

	/**
	 * The token is read on every request, so a token stored after login applies to the next call;
	 * a null token yields "BasicAuth null".
	 */
	public Map<String, String> getBaseHead(){
		Map<String, String> heads = new HashMap<String, String>();
		heads.put("Authorization", "BasicAuth " + MYunUserDataCache.getInstance().getToken());
		return heads;
	}

	/**
	 * Only postForm adds these fields; no other request method sends a From value.
	 */
	public Map<String, String> getBaseFrom(){
		Map<String, String> forms = new HashMap<String, String>();
		forms.put("From", "android");
		return forms;
	}

}
