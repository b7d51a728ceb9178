/*
 * Records one outdoor session: distance, start and end times as text and as int timestamps, time
 * used, calories, address and average speed in three forms. It only stores values; nothing here
 * derives the text forms from the numeric ones, so whatever fills it must keep them consistent.
 * Because it is Serializable, an instance can be written out whole through Java serialization.
 */
package com.platform.dai.entity;

import java.io.Serializable;

/**
 * The field types are mixed: distance and aveSpeed are double, most readings are String, and the
 * two timestamps and averageVelocity_seconds are int.
 */
public class OutDoorInfo implements Serializable {


    //公里
    private double outDoorkilometre;
    //结束时间
    private String outDoorendTime;
    //开始时间
    private String outDoorStartTime;
    //用时
    private String outDoorUserTime;
    //获得卡路里
    private String calorie;
    //地址名称
    private String outDoorAddress;
    //平均速度
    private String averageVelocity;
    //平均速度：秒
    private int averageVelocity_seconds;
    //时间戳  计算使用
    private int outDoorEndTimeStamp;
    /**
     * As an int this holds at most 2147483647, which fits a count of seconds since 1970 but not a
     * count of milliseconds, since that is already past 1.7 trillion.
     */
    private int outDoorStartTimeStamp;
    //速度
    private double aveSpeed;

    public double getAveSpeed() {
        return aveSpeed;
    }

    public String getAverageVelocity() {
        return averageVelocity;
    }

    /**
     * An int count of seconds, kept beside the String averageVelocity; nothing here keeps the two
     * in step.
     */
    public int getAverageVelocity_seconds() {
        return averageVelocity_seconds;
    }

    public String getCalorie() {
        return calorie;
    }

    public String getOutDoorAddress() {
        return outDoorAddress;
    }

    public int getOutDoorEndTimeStamp() {
        return outDoorEndTimeStamp;
    }

    public String getOutDoorStartTime() {
        return outDoorStartTime;
    }

    public int getOutDoorStartTimeStamp() {
        return outDoorStartTimeStamp;
    }

    public String getOutDoorUserTime() {
        return outDoorUserTime;
    }

    public String getOutDoorendTime() {
        return outDoorendTime;
    }

    public double getOutDoorkilometre() {
        return outDoorkilometre;
    }

    public void setAveSpeed(double aveSpeed) {
        this.aveSpeed = aveSpeed;
    }

    public void setAverageVelocity(String averageVelocity) {
        this.averageVelocity = averageVelocity;
    }

    public void setAverageVelocity_seconds(int averageVelocity_seconds) {
        this.averageVelocity_seconds = averageVelocity_seconds;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public void setOutDoorAddress(String outDoorAddress) {
        this.outDoorAddress = outDoorAddress;
    }

    public void setOutDoorEndTimeStamp(int outDoorEndTimeStamp) {
        this.outDoorEndTimeStamp = outDoorEndTimeStamp;
    }

    public void setOutDoorStartTime(String outDoorStartTime) {
        this.outDoorStartTime = outDoorStartTime;
    }

    public void setOutDoorStartTimeStamp(int outDoorStartTimeStamp) {
        this.outDoorStartTimeStamp = outDoorStartTimeStamp;
    }

    public void setOutDoorUserTime(String outDoorUserTime) {
        this.outDoorUserTime = outDoorUserTime;
    }

    public void setOutDoorendTime(String outDoorendTime) {
        this.outDoorendTime = outDoorendTime;
    }

    public void setOutDoorkilometre(double outDoorkilometre) {
        this.outDoorkilometre = outDoorkilometre;
    }
}
