/* Stand-in for the WeChat SDK: not the real SDK; a host program written from the app's calls. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
