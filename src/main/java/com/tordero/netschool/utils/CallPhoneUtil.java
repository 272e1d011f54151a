/*
 * Opens the dialer with the number filled in; ACTION_DIAL does not place the call.
 */
package com.tordero.netschool.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** 拨打电话：打开拨号界面并填好号码 */
public class CallPhoneUtil {

	public static void callNumber(Context context, CharSequence number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
