/* Stand-in for the Weibo SDK: not the real SDK; a sign-in and posting service written from the app's calls. */
package com.weibo.sdk.android;

/** 服务拒绝请求 */
public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
