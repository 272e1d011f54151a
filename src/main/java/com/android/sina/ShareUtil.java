/*
 * Clears every WebView cookie held for the app. CookieSyncManager is created and started before
 * CookieManager is used.
 */
package com.android.sina;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class ShareUtil {
	/*
	 * 清除所有cookie缓存
	 */
	public static void clearAll(Context c){
		CookieSyncManager.createInstance(c);
		CookieSyncManager.getInstance().startSync();
		CookieManager cm=CookieManager.getInstance();
		cm.removeAllCookie();
	}
}
