/* Stand-in for the WeChat SDK: not the real SDK; a host program written from the app's calls. */
package com.tencent.mm.sdk.openapi;

/** 文字内容 */
public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}
