/*
 * Manual checks of the notification feed, date formatting and the NotificationDao, printing
 * results rather than asserting them.
 */
package com.tordero.netschool.test;

import android.test.AndroidTestCase;
import android.text.format.DateFormat;

import com.alibaba.fastjson.JSONArray;
import com.tordero.netschool.bean.NotificationMessage;
import com.tordero.netschool.db.NotificationDao;
import com.tordero.netschool.factory.BaseFactory;
import com.tordero.netschool.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationTest extends AndroidTestCase {
    public void notificationTest() {
        Map<String,String> params = new HashMap<String, String>();
        // Sends date "0" where NotificationService sends the DAO's last timestamp, so the request
        // does not depend on what the DAO holds.
        params.put("date","0");
        String data = HttpClientUtil.httpClientPost("m=Interface&a=notifications",params);

        List<NotificationMessage> notifications = JSONArray.parseArray(data, NotificationMessage.class);
        // A null or empty parse result prints the no-new-messages text.
        if(notifications!=null&&notifications.size()>0) {
            for (int i = 0; i < notifications.size(); i++) {
                System.out.println(notifications.get(i));
            }
        }else{
            System.out.println("没有获取到新消息");
        }
    }

    public void timeTest(){
        long time = System.currentTimeMillis()-100;
        System.out.println(time);
        // Formats one fixed millisecond timestamp with the device's date and time formats.
        System.out.println("time:"+DateFormat.getDateFormat(getContext()).format(1386574571000L).toString()+"\t"+DateFormat.getTimeFormat(getContext()).format(1386574571000L).toString());
    }

    public void dbFactoryTest(){
        // Obtains the DAO through the same factory call the service uses, with the test context.
        NotificationDao notificationDao = BaseFactory.getInstance(NotificationDao.class,getContext());
        System.out.println(notificationDao);
    }

    public void notifyDbTest(){
        NotificationDao notificationDao = BaseFactory.getInstance(NotificationDao.class,getContext());
        // Prints how many messages queryPart(0, 3) returns and then each one.
        List<NotificationMessage> list = notificationDao.queryPart(0, 3);
        System.out.println("list.size():"+list.size());
        for(int i=0;i<list.size();i++){
            System.out.println(list.get(i).toString());
        }
    }
}
