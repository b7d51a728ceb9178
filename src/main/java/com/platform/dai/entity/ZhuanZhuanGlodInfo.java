package com.platform.dai.entity;

import java.io.Serializable;

/**
 * A gold reward. Like UserInfo it is read both as the server's envelope {code, msg, data:{...}}
 * and as the data part alone: getData() is the data part (or this object), the flat getters read
 * through to it.
 */
public class ZhuanZhuanGlodInfo implements Serializable {
    private int code;
    private String msg;
    private ZhuanZhuanGlodInfo data;

    private int gold;
    private int current_gold;
    private double money;
    private int sign_day;
    private int issign;
    private int mulriple;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ZhuanZhuanGlodInfo getData() {
        return data != null ? data : this;
    }

    public int getGold() {
        return getData().gold;
    }

    public int getCurrent_gold() {
        return getData().current_gold;
    }

    public double getMoney() {
        return getData().money;
    }

    public int getSign_day() {
        return getData().sign_day;
    }

    public int getIssign() {
        return getData().issign;
    }

    public int getMulriple() {
        return getData().mulriple;
    }
}
