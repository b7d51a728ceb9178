/*
 * Holds the last period's result: whether it has ended, a popup flag, a message, the coins earned
 * and the period label.
 */
package com.platform.dai.entity;

/**
 * 上期结果的实体类
 */
public class PreviousInfo {

    /**
     * 0, the int default, is the not-finished code, so an object whose status was never set reads
     * as not finished.
     */
    public static final int STATUS_NO_FINISH = 0;//未结束
    public static final int STATUS_FINISH = 1;//已结束

    private int status;//结束状态
    private int popup;//是否弹窗的信息
    private String msg;//消息文案
    private int gold;  //本期收益
    private String issue;

    public int getGold() {
        return gold;
    }

    public String getIssue() {
        return issue;
    }

    public String getMsg() {
        return msg;
    }

    public int getPopup() {
        return popup;
    }

    public int getStatus() {
        return status;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPopup(int popup) {
        this.popup = popup;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
