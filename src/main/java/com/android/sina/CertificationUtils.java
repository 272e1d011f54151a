/*
 * Decides whether a fresh Weibo login is needed. The saved token and expiry are read from
 * SinaUtils, and the listener is called at once only if both exist and the rebuilt token is still
 * valid. Otherwise Certification's dialog runs.
 */
package com.android.sina;

import android.content.Context;
import android.util.Log;

import com.weibo.sdk.android.Oauth2AccessToken;

public class CertificationUtils extends Certification{
	/*
	 * 有已保存且仍有效的认证信息时直接使用，否则重新认证
	 */
	public static void certification(Context c,String key,String url,CertificationListener lis){
		String tooken=SinaUtils.getTooken(c);
		String expires_in=SinaUtils.getExpirsIn(c);
		Certification cer=new Certification();
		// A missing value, such as on first run or after clearSharedPreferences, skips the
		// validity check and opens the dialog.
		if(tooken==null||expires_in==null){
			cer.sinaApprove(c,key,url,lis);
		}else{
			Oauth2AccessToken accessToken=new Oauth2AccessToken(tooken,expires_in);
			if(accessToken.isSessionValid()){
				lis.onComplete(accessToken);
			}else{
				Log.d("Sina certification", "认证已经过期，重新认证");
				cer.sinaApprove(c,key,url,lis);
			}
		}
	}
}
