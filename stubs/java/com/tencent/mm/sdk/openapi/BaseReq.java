/* Stand-in for the WeChat SDK: not the real SDK; a host program written from the app's calls. */
package com.tencent.mm.sdk.openapi;

/** 发给微信的请求 */
public abstract class BaseReq {
	/** 标识一次请求 */
	public String transaction;
}
