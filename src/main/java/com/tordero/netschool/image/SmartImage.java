/*
 * Interface for objects that can produce a Bitmap given an Android Context.
 */
package com.tordero.netschool.image;

import android.content.Context;
import android.graphics.Bitmap;

/** 图像操作类：接口 */
public interface SmartImage {
	public Bitmap getBitmap(Context context);
}
