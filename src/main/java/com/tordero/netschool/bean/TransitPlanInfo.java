/*
 * Serializable bean for public transit options to one named destination: an overall distance plus
 * three lists that, by their comments, each hold one entry per plan. Index i of the summary list,
 * the distance list and the description list therefore describes the same plan, but nothing here
 * checks that the three sizes match. All lists start empty and the getters return them live.
 */
package com.tordero.netschool.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** 实体类：公车方案信息 */
public class TransitPlanInfo implements Serializable {

    private int distance;                                                   //总路程
    private String targetLocationName;                                      //目标地点名称
    private ArrayList<String> transitPlanInfo = new ArrayList<>();          //公车路线/使用价格
    /**
     * Boxed Integers; reading one as an int unboxes it, so a null element would throw
     * NullPointerException.
     */
    private ArrayList<Integer> planDistances = new ArrayList<>();           //每条路线的路径长度
    /**
     * Nested list: each inner list holds the detail lines of one plan, such as its timetable.
     */
    private ArrayList<ArrayList<String>> transitPlanDescriptions =
            new ArrayList<>();                                              //公车路线详细说明（时刻表等）

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getTargetLocationName() {
        return targetLocationName;
    }

    public void setTargetLocationName(String targetLocationName) {
        this.targetLocationName = targetLocationName;
    }

    public ArrayList<String> getTransitPlanInfo() {
        return transitPlanInfo;
    }

    public void setTransitPlanInfo(ArrayList<String> transitPlanInfo) {
        this.transitPlanInfo = transitPlanInfo;
    }

    public ArrayList<Integer> getPlanDistances() {
        return planDistances;
    }

    public void setPlanDistances(ArrayList<Integer> planDistances) {
        this.planDistances = planDistances;
    }

    /**
     * Returns the live outer list, so callers that add a plan here must also add to the other two
     * lists to keep indexes aligned.
     */
    public ArrayList<ArrayList<String>> getTransitPlanDescriptions() {
        return transitPlanDescriptions;
    }

    public void setTransitPlanDescriptions(ArrayList<ArrayList<String>> transitPlanDescriptions) {
        this.transitPlanDescriptions = transitPlanDescriptions;
    }
}
