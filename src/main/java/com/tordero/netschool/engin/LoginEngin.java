package com.tordero.netschool.engin;

import com.tordero.netschool.bean.UserInfo;

/** 引擎接口：登录功能 */
    public interface LoginEngin {

        /** 登录，返回服务器返回的错误码 */
        int login(UserInfo userInfo, String uri);
    }
