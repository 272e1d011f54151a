/* Stand-in for the WeChat SDK: not the real SDK; a host program written from the app's calls. */
package com.tencent.mm.sdk.openapi;

/** 微信对请求的回应 */
public class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
}
