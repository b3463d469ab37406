package com.obvitra.oss;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.obvitra.config.Config;

import java.util.regex.Pattern;

/**
 * Uploads one local file to an OSS bucket. On success the handler gets a Message whose data
 * Bundle holds "path", the public URL of the uploaded object; on failure nothing is sent.
 */
public class PutObjectSamples {

	private static final String TAG = "PutObjectSamples";

	private OSS oss;
	private String bucket;
	private String objectKey;
	private String uploadFilePath;
	private Handler handler;

	public PutObjectSamples(OSS client, String bucket, String objectKey, String uploadFilePath, Handler handler) {
		this.oss = client;
		this.bucket = bucket;
		this.objectKey = objectKey;
		this.uploadFilePath = uploadFilePath;
		this.handler = handler;
	}

	/** Starts the upload; the callback runs on an OSS worker thread. */
	public void asyncPutObjectFromLocalFile() {
		PutObjectRequest put = new PutObjectRequest(bucket, objectKey, uploadFilePath);
		oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
				Log.d(TAG, "upload success: " + request.getObjectKey());
				Bundle data = new Bundle();
				// The SDK's public URL leaves out the endpoint's port (a private server has one), so it is put back.
				Uri endpoint = Uri.parse(Config.endpoint);
				data.putString("path", oss.presignPublicObjectURL(bucket, objectKey)
						.replaceFirst(Pattern.quote(endpoint.getHost() + "/"), endpoint.getAuthority() + "/"));
				Message msg = new Message();
				msg.setData(data);
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
				// Nothing is sent: the handler reads "path" without checking it.
				if (clientException != null) {
					Log.e(TAG, "upload failed: " + clientException.getMessage());
				}
				if (serviceException != null) {
					Log.e(TAG, "upload failed: " + serviceException.getErrorCode() + " " + serviceException.getRawMessage());
				}
			}
		});
	}
}
