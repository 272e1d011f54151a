/*
 * Keeps the Weibo token and its expiry as two strings in a private preferences file named
 * SinaInfo. Certification and ShareDialog write the pair, and CertificationUtils reads it back; a
 * null from either getter means nothing has been saved yet.
 */
package com.android.sina;

import android.content.Context;
import android.content.SharedPreferences;

/*
 * 这个类主要用于存取新浪微博认证信息（token和expires_in）。
 */
public class SinaUtils {
	private static SharedPreferences getSinaSharedPreferences(Context c){
		return c.getSharedPreferences("SinaInfo", Context.MODE_PRIVATE);
	}
	public static void putToSharedPreferences(Context c,String token,String expires_in){
		SharedPreferences.Editor se=getSinaSharedPreferences(c).edit();
		se.putString("token", token);
		se.putString("expires_in", expires_in);
		// commit writes synchronously, so the pair is saved before the caller goes on.
		se.commit();
	}
	public static String getTooken(Context c){
		return getSinaSharedPreferences(c).getString("token", null);
	}
	public static String getExpirsIn(Context c){
		return getSinaSharedPreferences(c).getString("expires_in", null);
	}
	/**
	 * After clearing, both getters return null, which forces a new login on the next
	 * certification.
	 */
	public static void clearSharedPreferences(Context c){
		SharedPreferences.Editor se=getSinaSharedPreferences(c).edit();
		se.clear();
		se.commit();
	}
}
