/* Stand-in for the Weibo SDK: not the real SDK; a sign-in and posting service written from the app's calls. */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onError(WeiboDialogError error);

	void onWeiboException(WeiboException exception);

	void onCancel();
}
