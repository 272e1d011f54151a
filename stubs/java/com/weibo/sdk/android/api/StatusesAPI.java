/* Stand-in for the Weibo SDK: not the real SDK; a sign-in and posting service written from the app's calls. */
package com.weibo.sdk.android.api;

import com.alibaba.fastjson.JSONObject;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 发微博：在后台线程上处理，成功时以新微博的 JSON 回调 onComplete。 */
public class StatusesAPI {
	/** 已发出的微博，按先后：{text, 图片路径或 null, lat, lon}；第 n 条的 id 为 n */
	public static final List<String[]> POSTED = Collections.synchronizedList(new ArrayList<String[]>());
	private final Oauth2AccessToken token;

	public StatusesAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	/** 纯文字微博 */
	public void update(String content, String lat, String lon, RequestListener listener) {
		post(content, null, lat, lon, listener);
	}

	/** 带图片的微博，file 为本地图片路径 */
	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		post(content, file, lat, lon, listener);
	}

	private void post(final String content, final String file, final String lat, final String lon,
			final RequestListener listener) {
		// This stub checks the token, text and file, stores the post in POSTED and answers with
		// JSON it builds itself; nothing goes to the Weibo service, unlike the Weibo SDK, which
		// sends the request over the network.
		new Thread(() -> {
			if (token == null || !token.isSessionValid()) {
				listener.onError(new WeiboException("invalid access_token"));
				return;
			}
			if (content == null || content.trim().length() == 0) {
				listener.onError(new WeiboException("content is empty"));
				return;
			}
			if (file != null && !new File(file).isFile()) {
				listener.onIOException(new FileNotFoundException(file));
				return;
			}
			JSONObject status = new JSONObject();
			synchronized (POSTED) {
				POSTED.add(new String[] { content, file, lat, lon });
				status.put("id", POSTED.size());
			}
			status.put("created_at", System.currentTimeMillis() / 1000);
			status.put("text", content);
			if (file != null)
				status.put("pic", new File(file).getName());
			if (lat != null && lat.length() > 0 && lon != null && lon.length() > 0) {
				status.put("lat", lat);
				status.put("lon", lon);
			}
			listener.onComplete(status.toJSONString());
		}, "StatusesAPI").start();
	}
}
