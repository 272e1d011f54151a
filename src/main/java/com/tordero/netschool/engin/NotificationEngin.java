package com.tordero.netschool.engin;

import com.tordero.netschool.bean.NotificationMessage;

import java.util.List;

/** 引擎接口：通知 */
public interface NotificationEngin {

    /** 查询表部分的记录 */
    public List<NotificationMessage> getNotificationsFromDB(int firstIndex, int maxResult);
}
