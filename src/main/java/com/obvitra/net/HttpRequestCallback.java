/*
 * Receives a request's outcome: the response body text on success, or an error message on failure.
 */
package com.obvitra.net;

public interface HttpRequestCallback {
	public void onSuccess(String result);

	public void onFailure(String error);
}
