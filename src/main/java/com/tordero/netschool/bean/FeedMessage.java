/*
 * Holds one feedback entry as a serializable bean: the user's message, a reply, a contact, a
 * status code, a user id and two long timestamps. Instances are ordered by their time field alone,
 * so sorting a list of them puts feedback from earliest to latest.
 */
package com.tordero.netschool.bean;

import java.io.Serializable;

/** 实体类：反馈信息 */
public class FeedMessage implements Serializable, Comparable<FeedMessage> {
    private String ID;
    private String leave_content;
    private String reply_content;
    private String contact;
    /**
     * Plain int whose values are not defined here; compareTo ignores it.
     */
    private int status;
    private String uid;
    /**
     * Only this field takes part in ordering; reply_time does not.
     */
    private long time;
    private long reply_time;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getLeave_content() {
        return leave_content;
    }

    public void setLeave_content(String leave_content) {
        this.leave_content = leave_content;
    }

    public String getReply_content() {
        return reply_content;
    }

    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getReply_time() {
        return reply_time;
    }

    public void setReply_time(long reply_time) {
        this.reply_time = reply_time;
    }

    /**
     * Compares with explicit tests instead of subtracting, so two long times can never overflow an
     * int result; e.g. times 5 and 9 give -1, and 9 and 5 give 1. Two messages with the same time
     * compare as 0 whatever their content, and a null argument throws NullPointerException.
     */
    @Override
    public int compareTo(FeedMessage another) {
        return this.getTime() == another.getTime() ? 0 :
                (this.getTime() < another.getTime() ? -1 : 1);
    }

}
