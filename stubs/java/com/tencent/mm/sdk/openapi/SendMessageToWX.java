/* Stand-in for the WeChat SDK: not the real SDK; a host program written from the app's calls. */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	/** 分享一条消息 */
	public static class Req extends BaseReq {
		/** 朋友圈 */
		public static final int WXSceneTimeline = 1;
		public WXMediaMessage message;
		public int scene;
	}
}
