/*
 * Holds a user's coin totals for the period, for today and overall, along with a withdrawal flag,
 * the amount that can be withdrawn this period and the running income. Gson maps the snake_case
 * JSON keys onto these fields.
 */
package com.platform.dai.entity;

import com.google.gson.annotations.SerializedName;

public class UserTotalGold {

    /**
     * Withdrawable is 0, the int default, so when the extract key is missing the object reads as
     * withdrawable.
     */
    public static final int EXTRACT_YES = 0;//可提现
    public static final int EXTRACT_NO = 1;//不可提现

    @SerializedName("current_gold")
    private int currentGold;//本期获得金币
    @SerializedName("today_gold")
    private int todayGold;//今日金币
    @SerializedName("total_gold")
    private int totalGold;//总共金币

    private int extract; //是否可提现 0:可提现,1:不可提现
    /**
     * money and incomeMoney are floats, which hold about seven significant digits, so large
     * amounts lose their cents; for example, 123456.78 is stored as 123456.78125.
     */
    private float money;//本期能提现的金额
    @SerializedName("income_money")
    private float incomeMoney;//累计金额

    public int getCurrentGold() {
        return currentGold;
    }

    public int getExtract() {
        return extract;
    }

    public float getIncomeMoney() {
        return incomeMoney;
    }

    public float getMoney() {
        return money;
    }

    public int getTodayGold() {
        return todayGold;
    }

    public int getTotalGold() {
        return totalGold;
    }

    public void setCurrentGold(int currentGold) {
        this.currentGold = currentGold;
    }

    public void setExtract(int extract) {
        this.extract = extract;
    }

    public void setIncomeMoney(float incomeMoney) {
        this.incomeMoney = incomeMoney;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public void setTodayGold(int todayGold) {
        this.todayGold = todayGold;
    }

    public void setTotalGold(int totalGold) {
        this.totalGold = totalGold;
    }
}
