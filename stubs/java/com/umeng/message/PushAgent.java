/*
 * Stand-in for the Umeng push SDK's PushAgent (not served by any registry): there is no push
 * server, so it only remembers the handler class and logs; it never uses the network.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

/** Entry point of push registration. */
public class PushAgent {

	private static final String TAG = "PushAgent";
	private static PushAgent instance;

	private Class<?> pushIntentServiceClass;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	/** The service that would receive push messages. */
	public void setPushIntentServiceClass(Class<?> pushIntentServiceClass) {
		this.pushIntentServiceClass = pushIntentServiceClass;
	}

	/** Turns push on; without a push server this only logs. */
	public void enable() {
		Log.i(TAG, "push enabled (stand-in, no push server), handler: "
				+ (pushIntentServiceClass == null ? null : pushIntentServiceClass.getName()));
	}
}
