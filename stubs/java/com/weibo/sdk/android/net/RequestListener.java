/* Stand-in for the Weibo SDK: not the real SDK; a sign-in and posting service written from the app's calls. */
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

/** 请求结果，在后台线程上回调 */
public interface RequestListener {
	void onComplete(String response);

	void onIOException(IOException e);

	void onError(WeiboException e);
}
