/* Stand-in for the Weibo SDK: not the real SDK; a sign-in and posting service written from the app's calls. */
package com.weibo.sdk.android;

/** 访问令牌：令牌与到期时间（毫秒）。 */
public class Oauth2AccessToken {
	private final String token;
	private long expiresTime;

	/** @param expiresIn 有效秒数，从现在算起 */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		try {
			expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		} catch (NumberFormatException e) {
			expiresTime = 0;
		}
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	/** 有令牌且未过期 */
	public boolean isSessionValid() {
		return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
	}
}
