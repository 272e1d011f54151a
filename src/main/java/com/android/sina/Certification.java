/*
 * Runs the Weibo login dialog and turns its outcome into calls on a CertificationListener. On
 * success the token and expiry are read from the returned bundle and saved through SinaUtils. An
 * Oauth2AccessToken built from them then goes to the listener. Dialog errors and SDK exceptions
 * are logged, shown as a long toast and forwarded. Cancel is forwarded unchanged.
 */
package com.android.sina;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

public class Certification{
	public static final int SINA_RENZHENG_SUCCESS=-10;
	/**
	 * Protected so CertificationUtils can start the dialog after finding no usable saved token;
	 * key and url go straight to Weibo.getInstance.
	 */
	protected void sinaApprove(Context c,final String key,final String url,final CertificationListener lis){
		Weibo weibo=Weibo.getInstance(key, url);
		weibo.authorize(c, new AuthDialogListener(c,lis));
	}
	private class AuthDialogListener implements WeiboAuthListener{
		private Context c;
		private CertificationListener lis;
		private AuthDialogListener(Context c,CertificationListener lis){
			this.c=c;
			this.lis=lis;
		}
		@Override
		public void onCancel() {
			lis.onCancel();
		}

		@Override
		public void onComplete(Bundle values) {
			
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			// Saving before notifying the listener means a later certification call can reuse this
			// token without opening the dialog.
			SinaUtils.putToSharedPreferences(c, token, expires_in);
			Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);
			lis.onComplete(accessToken);
		}
		@Override
		public void onError(WeiboDialogError error) {
			Log.e("Sina Error", "Certification Error"+error.toString());
			Toast.makeText(c, "新浪微博认证错误，请重试", Toast.LENGTH_LONG).show();
			lis.onError(error);
		}

		@Override
		public void onWeiboException(WeiboException exception) {
			Log.e("Sina WeiboException", "Certification WeiboException"+exception.toString());
			Toast.makeText(c, "新浪微博认证错误，请重试", Toast.LENGTH_LONG).show();
			lis.onWeiboException(exception);
		}
	}
}
