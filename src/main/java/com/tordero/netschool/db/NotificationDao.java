package com.tordero.netschool.db;

import com.tordero.netschool.bean.NotificationMessage;

import java.util.List;

/** 通知接口 */

public interface NotificationDao {

    /**
     * 获取数据表中按日期排序后最后一个记录的时间戳（即数据表中最新的记录对应的时间戳），
     * 如果表为空，则返回"0"
     */
    public String getLastTimestamp();

    /** 将新获取的通知插入到数据库中 */
    public void insert(List<NotificationMessage> arrayList);

    /** 查询表记录分页部分的记录，参数firstIndex表示开始序号，参数maxResult表示最多本次查询的条数 */
    public List<NotificationMessage> queryPart(int firstIndex, int maxResult);
}
