/*
 * Stand-in for the Umeng push SDK's UmengRegistrar (not served by any registry): answers a fixed
 * device token without any network.
 */
package com.umeng.message;

import android.content.Context;

/** The device token push registration would give. */
public class UmengRegistrar {

	private static final String REGISTRATION_ID = "umeng_standin_device_token";

	public static String getRegistrationId(Context context) {
		return REGISTRATION_ID;
	}
}
