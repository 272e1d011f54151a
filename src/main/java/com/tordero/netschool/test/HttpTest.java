/*
 * Manual checks that run the HTTP and stream helpers against the server and print what comes back,
 * plus a check of the running task's top package. Each method prints its results instead of
 * asserting them.
 */
package com.tordero.netschool.test;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.test.AndroidTestCase;

import com.alibaba.fastjson.JSONArray;
import com.tordero.netschool.bean.HotLinePhoneNum;
import com.tordero.netschool.utils.HttpClientUtil;
import com.tordero.netschool.utils.StreamUtils;

import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.util.List;

public class HttpTest extends AndroidTestCase {
    public void httpTest() {
        // Feeds a fixed string through StreamUtils.readStream to check that the stream is read
        // back as text.
        InputStream in = new StringBufferInputStream("dfhjklkp;llplpjijoko");
        String readStream = StreamUtils.readStream(in);
        System.out.println("readStream"+readStream);

    }

    public void httpgetTest(){
        // Sends a GET for the hotline action with no parameters; the reply is printed raw, then
        // parsed as a JSON array of HotLinePhoneNum.
        String data = HttpClientUtil.httpClientGet("m=Interface&a=call",null);
        System.out.println(data);
        System.out.println("----------------------------");
        List<HotLinePhoneNum> hotlines = JSONArray.parseArray(data, HotLinePhoneNum.class);

        for(HotLinePhoneNum hotline:hotlines){
            System.out.println(hotline);
        }
    }

    public void httpPostTest(){
        // Sends the same hotline request as a POST and prints only the parsed entries.
        String data = HttpClientUtil.httpClientPost("m=Interface&a=call", null);
        List<HotLinePhoneNum> hotlines = JSONArray.parseArray(data, HotLinePhoneNum.class);

        for(HotLinePhoneNum hotline:hotlines){
            System.out.println(hotline);
        }
    }

    public void taskTest(){
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one running task, the front one, and prints the package of its top
        // activity.
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
        ComponentName cn = runningTaskInfo.topActivity;

        String packageName = cn.getPackageName();
        System.out.println(packageName);
    }
}
