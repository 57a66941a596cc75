/*
 * Static helpers that build an explicit Intent for a target activity class, optionally add bundle
 * extras, and start it.
 */
package com.vv.ticket.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Utils {
    public static void startResultActivity(Context context, Bundle bundle,
			Class<?> cls, int requestCode) {
		Intent intent = new Intent(context, cls);
		// The request code is also stored as the "resultCode" extra; the context must be an
		// Activity, or the cast below fails.
		intent.putExtra("resultCode", requestCode);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		((Activity) context).startActivityForResult(intent, requestCode);
	}

    public static void startActivity(Context context, Bundle bundle,
			Class<?> cls) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}

		context.startActivity(intent);
	}

	public static void startActivity(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		// NEW_TASK lets a non-Activity context start the activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
