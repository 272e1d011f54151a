/* Stand-in for the Weibo SDK: not the real SDK; a sign-in and posting service written from the app's calls. */
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/** 授权入口：authorize 在主线程上交回一个新发的令牌，有效一天。 */
public class Weibo {
	/** 新令牌的有效秒数 */
	public static final long EXPIRES_IN = 24 * 60 * 60;
	private static final Weibo instance = new Weibo();

	/**
	 * Unlike Weibo, no sign-in page is shown; a token arrives at once.
	 */
	public static Weibo getInstance(String appKey, String redirectUrl) {
		return instance;
	}

	/** 回调 onComplete(Bundle)：access_token、expires_in（秒），均为字符串 */
	public void authorize(Context context, final WeiboAuthListener listener) {
		final Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", String.valueOf(EXPIRES_IN));
		new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(values));
	}
}
