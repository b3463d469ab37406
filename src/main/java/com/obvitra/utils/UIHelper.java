package com.obvitra.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Toasts and activity starts. A String passed along goes into the extra "obj".
 */
public class UIHelper {

	/**
	 * Short toast. msg may be null (e.g. an IOException message); nothing is shown then.
	 */
	public static void ToastMessage(Context context, String msg) {
		if (msg == null) {
			return;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void toActivityCommon(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		start(context, intent);
	}

	/**
	 * Starts cls with obj under the extra "obj".
	 */
	public static void toActivityCommon(Context context, Class<?> cls, String obj) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("obj", obj);
		start(context, intent);
	}

	/**
	 * Same as toActivityCommon(context, cls, obj).
	 */
	public static void toActivityCommon2(Context context, Class<?> cls, String obj) {
		toActivityCommon(context, cls, obj);
	}

	/**
	 * context must be an Activity; it receives the result in onActivityResult.
	 */
	public static void toActivityCommonForResult(Context context, Class<?> cls, int requestCode) {
		Intent intent = new Intent(context, cls);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
