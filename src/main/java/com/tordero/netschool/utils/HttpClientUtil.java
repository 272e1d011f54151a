/*
 * Sends a GET or POST to ConstantValue.serverUrl with args as the query string and returns the
 * whole response as UTF-8 text. Both paths go through request, which turns a non-200 status or any
 * exception into null.
 */
package com.tordero.netschool.utils;

import com.android.util.StreamTool;
import com.tordero.netschool.ConstantValue;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 访问接口服务器：地址为 serverUrl + "?" + args，参数以 UTF-8 表单编码
 */
public class HttpClientUtil {

	private static final int TIMEOUT = 10000;

	/** GET 请求，返回响应内容，失败返回 null */
	public static String httpClientGet(String args, Map<String, String> params) {
		String query = encode(params);
		// Example: args "a=list" and params {k: "x y"} give serverUrl + "?a=list&k=x+y". With no
		// params the "&" is left out, and args are used as given, without encoding.
		return request(ConstantValue.serverUrl + "?" + args + (query.length() > 0 ? "&" + query : ""), null);
	}

	/** POST 请求，返回响应内容，失败返回 null */
	public static String httpClientPost(String args, Map<String, String> params) {
		// encode never returns null, so this always sends a POST, with an empty body when params
		// is null or empty.
		return request(ConstantValue.serverUrl + "?" + args, encode(params));
	}

	private static String request(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// The whole body is read into memory; the finally block disconnects on every path.
			return new String(StreamTool.readInputStream(conn.getInputStream()), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			try {
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					// A null value becomes an empty string, so {k: null} gives "k=".
					sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
