/*
 * Callback contract for a Weibo authorisation attempt, with one method for each outcome
 * Certification can report.
 */
package com.android.sina;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

public interface CertificationListener {
	void onComplete(Oauth2AccessToken values);
	void onWeiboException(WeiboException exception);
	void onError(WeiboDialogError error);
	void onCancel();
}
