/*
 * Posts the account name and MD5-hashed password to the registration uri and returns the server's
 * errorCode. An empty or "null" reply is retried, and 3 stands for no usable answer.
 */
package com.tordero.netschool.engin.impl;

import com.alibaba.fastjson.JSONObject;
import com.tordero.netschool.bean.UserInfo;
import com.tordero.netschool.engin.RegistEngin;
import com.tordero.netschool.utils.HttpClientUtil;
import com.tordero.netschool.utils.MD5Util;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class RegistEnginImpl implements RegistEngin {

    /**
     * Retries already made for the current registration; it lives on the instance, so concurrent
     * calls on one object share it.
     */
    private int count;

    public RegistEnginImpl() {
        this.count = 0;
    }

    @Override
    public int regist(UserInfo userInfo, String uri) {

        int resultCode;

        //注册
        Map<String, String> params = new HashMap<>();
        params.put("userCount", userInfo.getUserCount());
        params.put("password", MD5Util.getMD5(userInfo.getPassword()));
        String json = HttpClientUtil.httpClientPost(uri, params);

        if (StringUtils.isEmpty(json) || "null".equals(json)) {
            // Starting from 0, an empty reply allows two more attempts, three posts in all, before
            // giving up with 3.
            if (count < 2) {    //返回为空时重试
                count++;
                return regist(userInfo, uri);
            }
            resultCode = 3;//表示无网络返回信息
        }
        else {
            // A non-empty reply that does not start with "{" also maps to 3.
            resultCode = json.startsWith("{") ? Integer.parseInt(JSONObject.parseObject(json).getString("errorCode")) : 3;
        }
        // Reset before returning so the next registration gets its full retries.
        count = 0;
        return resultCode;
    }

}
