/* Stand-in for the WeChat SDK: not the real SDK; a host program written from the app's calls. */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	/** 消息的内容 */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String description;
}
