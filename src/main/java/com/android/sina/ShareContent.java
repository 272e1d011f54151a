/*
 * Holds the Weibo app key and URL that ShareDialog passes to certification.
 */
package com.android.sina;

public class ShareContent {
	/*
	 * 新浪微博key和url
	 */
	public static final String SINA_KEY="YOUR_SINA_APP_KEY";
	
	public static final String SINA_URL="https://share.example";
}
