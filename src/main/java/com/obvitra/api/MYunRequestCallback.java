package com.obvitra.api;

/**
 * Result of a MYunApi call, delivered on the main thread.
 */
public interface MYunRequestCallback<T> {

	void onSuccess(T result);

	/**
	 * result is the server's Message or a network error text; it may be null.
	 */
	void onFailure(String result);
}
