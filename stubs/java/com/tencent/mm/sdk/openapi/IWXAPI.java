/* Stand-in for the WeChat SDK: not the real SDK; a host program written from the app's calls. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** 打开微信；未安装时为 false */
	boolean openWXApp();

	/** 把请求交给微信；未安装时为 false */
	boolean sendReq(BaseReq req);
}
