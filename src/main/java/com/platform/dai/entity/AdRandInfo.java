package com.platform.dai.entity;

/**
 * 广告展示方式
 */
public class AdRandInfo {

    /**
     * 1: 模板广告 (express) 2: 本地信息流广告 (local native layout)
     */
    public static final int EXPRESS = 1;
    public static final int LOCAL = 2;

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
