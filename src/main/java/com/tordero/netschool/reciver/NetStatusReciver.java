/*
 * Receives connectivity broadcasts and calls its listener once when the network is lost while an
 * activity of this app is on top. isExcute carries state between broadcasts: it blocks repeat
 * callbacks for the same outage and is cleared by any broadcast not flagged as no connectivity.
 */
package com.tordero.netschool.reciver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;

/** 广播接收者：监听网络状态 */
public class NetStatusReciver extends BroadcastReceiver {
    private NetStatusListener listener;
    /**
     * True once the callback has fired, false again after a broadcast without the no-connectivity
     * flag.
     */
    private boolean isExcute = false;

    public NetStatusReciver(NetStatusListener listener){
        this.listener = listener;
    }

    public interface NetStatusListener{
        /** 链接断开 */
        void onNetConntUse();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        //断网后，可以收到广播，返回一个意图对象，有一个参数是："noConnectivity"表示网络已经断开
        boolean noConnectivty =  intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,false);

        if(noConnectivty){ //如果没网

            ActivityManager am= (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            //获取最近运行的任务栈（手机上运行的项目），参数1表示有几条，一般就是当前的activity
            //列表的第一个对象就是当前正在运行的activity
            ActivityManager.RunningTaskInfo taskInfo= am.getRunningTasks(1).get(0);
            ComponentName cn = taskInfo.topActivity;
            String packageName = cn.getPackageName();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            //当前运行的应用的包名和注册广播接收来的包名进行比较，如果一样，就说明注册广播接收者的时候，获取的当前应用是可取的
            if (packageName != null && packageName.equals(applicationInfo.packageName)) {
                if(!isExcute){
                    //提示无网络：回调
                    listener.onNetConntUse();
                    isExcute = true;
                }
            }

        }
        else{
            //重置状态
            isExcute = false;
        }

    }
}
