/* Stand-in for the Weibo SDK: not the real SDK; a sign-in and posting service written from the app's calls. */
package com.weibo.sdk.android;

/** 授权对话框的错误 */
public class WeiboDialogError extends Throwable {
	public WeiboDialogError(String message) {
		super(message);
	}
}
