package com.tordero.netschool.engin;

import com.tordero.netschool.bean.UserInfo;

/** 引擎接口：注册 */
public interface RegistEngin {
    /** 注册，返回服务器返回的错误码 */
    public int regist(UserInfo userInfo, String uri);
}
