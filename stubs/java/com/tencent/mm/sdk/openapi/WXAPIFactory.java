/* Stand-in for the WeChat SDK: not the real SDK; a host program written from the app's calls. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 微信即设备上安装的 com.tencent.mm 包。 */
public class WXAPIFactory {
	/** 交给了微信的请求，按先后 */
	public static final List<BaseReq> SENT = Collections.synchronizedList(new ArrayList<BaseReq>());
	private static final String WX_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			public boolean openWXApp() {
				if (!installed())
					return false;
				Intent launch = context.getPackageManager().getLaunchIntentForPackage(WX_PACKAGE);
				if (launch != null)
					context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			}

			// sendReq only adds the request to SENT and starts nothing in this stub, unlike the
			// WeChat SDK, which hands the request to the installed WeChat app.
			public boolean sendReq(BaseReq req) {
				if (!installed())
					return false;
				SENT.add(req);
				return true;
			}

			private boolean installed() {
				try {
					context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}
		};
	}
}
