/*
 * Starts an activity by its fully qualified class name within the caller's package, passing no
 * extras.
 */
package com.tordero.netschool.utils;

import android.content.Context;
import android.content.Intent;

/** 
 * @Description activity相关工具类
 */

public class ActivityUtil {
	/**
	 * activity跳转，无参数传递
	 * @param context
	 * @param activityName 要跳转到activity的全路径
	 */
	public static void startActivity(Context context,String activityName){
		Intent intent=new Intent();
		intent.setClassName(context, activityName);
		// Throws ActivityNotFoundException if no such activity is declared.
		context.startActivity(intent);
	}
}
