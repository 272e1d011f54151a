/*
 * Gets its NotificationDao from BaseFactory using the constructor's Context and forwards paging
 * requests to it unchanged.
 */
package com.tordero.netschool.engin.impl;

import android.content.Context;

import com.tordero.netschool.bean.NotificationMessage;
import com.tordero.netschool.db.NotificationDao;
import com.tordero.netschool.engin.NotificationEngin;
import com.tordero.netschool.factory.BaseFactory;

import java.util.List;

/** 通知信息引擎 */
public class NotificationEnginImpl implements NotificationEngin {

    private NotificationDao dao;

    public NotificationEnginImpl(Context context){
        // BaseFactory prints and swallows any failure and returns null, in which case every later
        // query throws NullPointerException.
        dao = BaseFactory.getInstance(NotificationDao.class, context);
    }

    /** 从数据库中分段加载信息 */
    @Override
    public List<NotificationMessage> getNotificationsFromDB(int firstIndex, int maxResult) {
        // The page comes back newest first, as the DAO orders it.
        List<NotificationMessage> list = dao.queryPart(firstIndex, maxResult);
        return list;
    }

}
