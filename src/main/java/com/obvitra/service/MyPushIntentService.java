package com.obvitra.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.umeng.message.UmengBaseIntentService;

/**
 * Receives push messages (registered in MainActivity through PushAgent). It only logs them; no
 * screen reacts to a push.
 */
public class MyPushIntentService extends UmengBaseIntentService {

	private static final String TAG = "MyPushIntentService";

	public MyPushIntentService() {
		super();
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Bundle extras = intent == null ? null : intent.getExtras();
		StringBuilder message = new StringBuilder();
		if (extras != null) {
			for (String key : extras.keySet()) {
				message.append(key).append('=').append(extras.get(key)).append(' ');
			}
		}
		Log.i(TAG, "push message: " + message.toString().trim());
	}
}
