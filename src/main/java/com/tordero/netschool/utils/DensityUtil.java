/*
 * Converts dp to pixels using the device's display density.
 */
package com.tordero.netschool.utils;

import android.content.Context;

/** 尺寸换算 */
public class DensityUtil {

	/** dip 转为像素 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values: 10 dp at density 1.75 gives 17.5 +
		// 0.5, hence 18.
		return (int) (dpValue * scale + 0.5f);
	}
}
