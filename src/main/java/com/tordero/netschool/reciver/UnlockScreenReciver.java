/*
 * On every broadcast it receives, logs and starts NotificationService by class name; which
 * broadcasts arrive depends on how it is registered.
 */
package com.tordero.netschool.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** 广播接收者：监听锁屏解屏 */
public class UnlockScreenReciver extends BroadcastReceiver {
    String tag = "UnlockScreenReciver";
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i(tag, "屏幕亮了");
        Intent intentToService = new Intent();
        // Named by string, so a renamed or moved service class is not caught at compile time.
        intentToService.setClassName(context, "com.tordero.netschool.service.NotificationService");
        context.startService(intentToService);

    }
}
