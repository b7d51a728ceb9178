/*
 * Holds the next period's target: its text, whether the user has joined, the prize pool, a status
 * code and the period label.
 */
package com.platform.dai.entity;

/**
 * 下期目标
 */
public class StandardNextInfo {
    private String title;  //文案
    /**
     * This class declares no constants for join or status, and both are stored exactly as
     * received.
     */
    private int join;      //是否已经参加
    private int jackpot;   //奖池
    private int status;//下期状态

    private String issue;     //期数

    public String getIssue() {
        return issue;
    }

    public int getJackpot() {
        return jackpot;
    }

    public int getJoin() {
        return join;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public void setJackpot(int jackpot) {
        this.jackpot = jackpot;
    }

    public void setJoin(int join) {
        this.join = join;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
