/*
 * Posts the account name and the MD5 hash of the password to the given uri and turns the JSON
 * reply into an int result code.
 */
package com.tordero.netschool.engin.impl;

import com.alibaba.fastjson.JSONObject;
import com.tordero.netschool.bean.UserInfo;
import com.tordero.netschool.engin.LoginEngin;
import com.tordero.netschool.utils.HttpClientUtil;
import com.tordero.netschool.utils.MD5Util;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/** 登录功能引擎 */
public class LoginEnginImpl implements LoginEngin {

    @Override
    public int login(UserInfo userInfo, String uri) {

        //登录
        Map<String, String> params = new HashMap<>();
        params.put("userCount", userInfo.getUserCount());
        params.put("password", MD5Util.getMD5(userInfo.getPassword()));
        String json = HttpClientUtil.httpClientPost(uri, params);
        // An empty reply, or one that does not start with "{", counts as no server answer and maps
        // to 3.
        if (StringUtils.isEmpty(json) || !json.startsWith("{")) {
            return 3;//表示无网络返回信息
        }

        // A missing or non-numeric errorCode makes Integer.parseInt throw NumberFormatException.
        int resultCode = Integer.parseInt(JSONObject.parseObject(json).getString("errorCode"));

        return resultCode;
    }

}
