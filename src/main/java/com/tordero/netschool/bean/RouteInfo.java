/*
 * Serializable bean describing a route to one named destination: a total distance and an ordered
 * list of text lines, one per key point of the route.
 */
package com.tordero.netschool.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** 实体类：路线信息 */
public class RouteInfo implements Serializable {

    private int distance;                                                   //总路程

    private String targetLocationName;                                      //目标地点名称

    /**
     * Starts as an empty list, so the getter returns null only after setKeyPointInfos(null); the
     * getter hands out this live list, and adding to it changes this object.
     */
    private ArrayList<String> keyPointInfos = new ArrayList<>(); //关键信息文本

    public String getTargetLocationName() {
        return targetLocationName;
    }

    public void setTargetLocationName(String targetLocationName) {
        this.targetLocationName = targetLocationName;
    }

    public ArrayList<String> getKeyPointInfos() {
        return keyPointInfos;
    }

    public void setKeyPointInfos(ArrayList<String> keyPointInfos) {
        this.keyPointInfos = keyPointInfos;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
