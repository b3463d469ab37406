/*
 * Stand-in for the Umeng push SDK's UmengBaseIntentService (not served by any registry): the base
 * of the app's push handler. There is no push server, so nothing starts it but an explicit intent.
 */
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * An IntentService that passes each intent it gets to onMessage.
 */
public abstract class UmengBaseIntentService extends IntentService {

	public UmengBaseIntentService() {
		super("UmengBaseIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		onMessage(this, intent);
	}

	/** Handles one push message, on the service's worker thread. */
	protected abstract void onMessage(Context context, Intent intent);
}
