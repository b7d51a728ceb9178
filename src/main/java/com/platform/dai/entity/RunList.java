/*
 * Holds one day's home-page running summary: calories, date, goal, hour and minute text,
 * kilometres, percentage done and step count. Values are stored as given, and the percentage is
 * not worked out from step and goal here. Whatever fills the object must keep them consistent; for
 * example, 3000 steps against a goal of 6000 should come with perc 50.
 */
package com.platform.dai.entity;

/**
 * 首页跑步数据
 */

public class RunList {

    private float calorie;//热量，千卡
    private String date;//日期
    private int goal;//跑步目标
    private String hour;//时
    private float kilom;//公里
    private String mint;//分钟
    private int perc;//完成比例，百分比
    private int step;//步数

    public float getCalorie() {
        return calorie;
    }

    public String getDate() {
        return date;
    }

    public int getGoal() {
        return goal;
    }

    public String getHour() {
        return hour;
    }

    public float getKilom() {
        return kilom;
    }

    public String getMint() {
        return mint;
    }

    public int getPerc() {
        return perc;
    }

    public int getStep() {
        return step;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setGoal(int goal) {
        this.goal = goal;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setKilom(float kilom) {
        this.kilom = kilom;
    }

    public void setMint(String mint) {
        this.mint = mint;
    }

    public void setPerc(int perc) {
        this.perc = perc;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
