/*
 * Stores and reads notifications in the local SQLite table "notifications" through a helper
 * created in the constructor. Each method opens its own database handle, does one job and closes
 * it, so no connection is kept between calls. getLastTimestamp returns the newest date as a
 * string, or "0" for an empty table; insert writes a batch of messages; queryPart returns one page
 * ordered newest first.
 */
package com.tordero.netschool.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tordero.netschool.ConstantValue;
import com.tordero.netschool.bean.NotificationMessage;
import com.tordero.netschool.db.NotificationDBHelper;
import com.tordero.netschool.db.NotificationDao;

import java.util.ArrayList;
import java.util.List;

/** 数据访问对象：通知 */
public class NotificationDaoImpl implements NotificationDao {
    /**
     * One helper per DAO, opening the database named in ConstantValue at schema version 1.
     */
    private NotificationDBHelper helper;
    private String tag = "NotificationDaoImpl";

    public NotificationDaoImpl(Context context){
        this.helper = new NotificationDBHelper(context, ConstantValue.DBNAME, null, 1);
    }

    /** 查询表中最新信息的日期 */
    @Override
    public String getLastTimestamp() {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Sorts by date ascending, so moveToLast lands on the newest row.
        Cursor cursor = db.query("notifications", new String[]{"date"}, null, null, null, null, "date");
        String lastTimestamp ;
        if (cursor.moveToLast()){
            lastTimestamp = cursor.getString(0);
        }else{
            // An empty table yields the string "0" rather than null, as the interface promises.
            lastTimestamp = "0";
        }
        // The cursor is closed before the database it reads from.
        cursor.close();
        db.close();
        return lastTimestamp;
    }

    /** 将通知插入数据表中 */
    @Override
    public void insert(List<NotificationMessage> arrayList) {

        SQLiteDatabase db = helper.getWritableDatabase();

        // Writes one row per message, each with a separate insert call; an empty list opens and
        // closes the database without writing.
        for(int i = 0; i < arrayList.size(); i++){
            ContentValues values = new ContentValues();
            values.put("id", arrayList.get(i).getID());
            values.put("title", arrayList.get(i).getTitle());
            values.put("content", arrayList.get(i).getContent());
            values.put("date", arrayList.get(i).getDate());
            db.insert("notifications", null, values);
        }
        db.close();
    }

    /** 查询表记录分页部分的记录,参数firstIndex表示开始序号，参数maxResult表示最多本次查询的条数 */
    @Override
    public List<NotificationMessage> queryPart(int firstIndex, int maxResult) {

        SQLiteDatabase db = helper.getReadableDatabase();

        // SQLite "limit offset,count": the first bound value skips rows and the second caps how
        // many come back; e.g. firstIndex 20 and maxResult 10 return the 21st to 30th newest rows.
        Cursor cursor = db.rawQuery("select * from notifications order by date desc limit ?,?",
                new String[]{String.valueOf(firstIndex),String.valueOf(maxResult)});

        List<NotificationMessage> notifications = new ArrayList<>();
        Log.i(tag,"cursorCount:" + cursor.getCount());
        while(cursor.moveToNext()){

            NotificationMessage notification = new NotificationMessage();
            // Columns are read by position, so this relies on select * returning id, title,
            // content and date in that order.
            notification.setID(cursor.getString(0));
            notification.setTitle(cursor.getString(1));
            notification.setContent(cursor.getString(2));
            // The date text must be a plain number, or Long.parseLong throws
            // NumberFormatException.
            notification.setDate(Long.parseLong(cursor.getString(3)));

            notifications.add(notification);
        }

        cursor.close();
        db.close();
        return  notifications;
    }
}
