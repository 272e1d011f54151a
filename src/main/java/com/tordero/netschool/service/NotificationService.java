/*
 * Polls the server for new notification messages on a background thread and posts each one as a
 * status-bar notification. onCreate starts one MessageThread, and onDestroy clears its running
 * flag and interrupts it to end the loop. Each pass calls getServerMessage, which posts the DAO's
 * last timestamp as the date parameter, parses the JSON array reply, and stores any messages
 * through the DAO before returning them. Every message gets its own notification ID and
 * PendingIntent, so several messages from one poll do not replace each other.
 */
package com.tordero.netschool.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.android.xztechan.R;
import com.tordero.netschool.bean.NotificationMessage;
import com.tordero.netschool.db.NotificationDao;
import com.tordero.netschool.factory.BaseFactory;
import com.tordero.netschool.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每隔一段时间就向服务器请求通知数据
 *
 */
public class NotificationService extends Service {
    /**
     * Starts at 1000 and grows by one per posted message for the life of this service instance; it
     * serves as both the notification ID and the PendingIntent request code.
     */
    private int messageNotificationID = 1000;
    private Notification messageNotification = null;
    private NotificationManager messageNotificationManager = null;
    private MessageThread messageThread = null;

    public String tag = "NotificationService";

    /**
     * Created when the service object is constructed, with the service as context;
     * getServerMessage reads the last timestamp from it and writes new messages to it.
     */
    private NotificationDao dao = BaseFactory.getInstance(NotificationDao.class, this);

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    /**
     * The polling thread starts when the service is created and ends when it is destroyed, so each
     * created service polls with exactly one thread.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        messageNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        messageThread = new MessageThread();
        messageThread.isRunning = true;
        messageThread.start();
    }

    @Override
    public void onDestroy() {
        // Clearing the flag and interrupting together stop the thread: the interrupt wakes it from
        // its sleep, and the loop then sees isRunning false and exits.
        messageThread.isRunning = false;
        messageThread.interrupt();
        super.onDestroy();
    }

    class MessageThread extends Thread {
        /**
         * volatile, so the flag written by onDestroy on the main thread is seen by the polling
         * thread.
         */
        public volatile boolean isRunning = true;

        @Override
        public void run() {
            // 每30分钟查询一次
            while (isRunning) {
                Log.i(tag, "开始请求数据");
                try {
                    List<NotificationMessage> notificationMessages = getServerMessage();
                    if (notificationMessages != null && notificationMessages.size() > 0) {
                        for (int i = 0; i < notificationMessages.size(); i++) {
                            // The server date is multiplied by 1000, treating it as seconds since
                            // the epoch for the millisecond timestamp the notification expects.
                            messageNotification = new Notification(R.drawable.ic_launcher,"新消息", notificationMessages.get(i).getDate() * 1000L);
                            messageNotification.defaults = Notification.DEFAULT_SOUND;
                            messageNotification.flags = Notification.FLAG_AUTO_CANCEL;
                            Intent messageIntent = new Intent();
                            // The detail activity is named by string, and it receives the message
                            // object as the notificationMessage extra.
                            messageIntent.setClassName(getApplicationContext(), "com.tordero.netschool.activity.NotificationDetailActivity");
                            Log.i(tag, "notificationMessage:" + notificationMessages.get(i));
                            messageIntent.putExtra("notificationMessage", notificationMessages.get(i));
                            // A distinct request code gives each notification its own
                            // PendingIntent with its own extra; with a shared code,
                            // FLAG_CANCEL_CURRENT would cancel the PendingIntent of the previous
                            // notification.
                            PendingIntent messagePendingIntent = PendingIntent.getActivity(getApplicationContext(), messageNotificationID, messageIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                            messageNotification = Notification.Builder.recoverBuilder(NotificationService.this, messageNotification).setContentTitle(notificationMessages.get(i).getTitle()).setContentText(notificationMessages.get(i).getContent()).setContentIntent(messagePendingIntent).build();
                            messageNotificationManager.notify(messageNotificationID, messageNotification);
                            messageNotificationID++;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 先查询，再等30分钟
                try {
                    Thread.sleep(30 * 60 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when the POST returns null; otherwise it returns the parsed list, possibly null
     * or empty. Messages are saved before returning, so the next poll's date parameter comes from
     * a store that already holds them.
     */
    public List<NotificationMessage> getServerMessage() {
        List<NotificationMessage> messageList = null;
        Map<String, String> params = new HashMap<String, String>();

        params.put("date", getLastTimestamp());
        String args = "m=Interface&a=notifications";
        String result = HttpClientUtil.httpClientPost(args, params);

        if (null != result) {
            messageList = JSONArray.parseArray(result, NotificationMessage.class);
            if (messageList != null && messageList.size() > 0) {
                // 将请求的数据存进数据库
                saveToDatabase(messageList);
            }
        }
        return messageList;
    }

    private String getLastTimestamp() {
        return dao.getLastTimestamp();
    }

    private void saveToDatabase(List<NotificationMessage> messageList) {
        dao.insert(messageList);
    }
}
