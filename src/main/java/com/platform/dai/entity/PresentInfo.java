/*
 * Holds the current period's target: its text, the expected amount, the prize pool, how many
 * people reached it, the period label, the user's current step count and a status code. All values
 * are stored as given, and comparing step against expect is left to the code that reads them.
 */
package com.platform.dai.entity;

/**
 * 本期目标
 */
public class PresentInfo {
    private String title;//目标文案
    private int expect;   //期望值  步行的   跑步的为分钟数
    private int jackpot;  //奖池
    private int reach; //达到的人数
    /**
     * The period label is a String, while the counts beside it are ints.
     */
    private String issue;//目标期数
    private int step;//当前步数
    private int status;

    public int getExpect() {
        return expect;
    }

    public String getIssue() {
        return issue;
    }

    public int getJackpot() {
        return jackpot;
    }

    public int getReach() {
        return reach;
    }

    public int getStatus() {
        return status;
    }

    public int getStep() {
        return step;
    }

    public String getTitle() {
        return title;
    }

    public void setExpect(int expect) {
        this.expect = expect;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public void setJackpot(int jackpot) {
        this.jackpot = jackpot;
    }

    public void setReach(int reach) {
        this.reach = reach;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
