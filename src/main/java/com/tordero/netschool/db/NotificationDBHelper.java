/*
 * SQLiteOpenHelper for the notifications table; the caller supplies the database file name and the
 * version.
 */
package com.tordero.netschool.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/** 通知数据库：表 notifications(id, title, content, date)，date 为秒 */
public class NotificationDBHelper extends SQLiteOpenHelper {

	public NotificationDBHelper(Context context, String name,
			CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Runs only when the database file is first created, so a change to this statement never
	 * reaches an existing database.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 列的顺序不能变：NotificationDaoImpl 按下标读取
		db.execSQL("create table notifications (id varchar(20), title varchar(100), content text, date integer)");
	}

	/**
	 * Raising the version runs this empty body, so the existing table is kept as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 只有版本 1
	}
}
