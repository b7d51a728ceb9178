/*
 * Serializable record of one gold reward, held by IndexModel.StepBean in stage_gold, step_gold and
 * the lucky_gold list. Its getters and setters are unchecked, and its toString lists every field.
 */
package com.platform.dai.main.model;

import java.io.Serializable;

public class GoldModel implements Serializable{

    /**
     * These are the same 1, 2 and 3 values as ActionModel's ORDER constants, for comparison with
     * the order field below. A GoldModel whose order was never set holds 0, which matches none of
     * them.
     */
    public static final int ORDER_ONE = 1;//一次性
    public static final int ORDER_TWO = 2;//每日
    public static final int ORDER_THREE = 3;//可重复

    private String uid;
    private int theme_id;
    private int num;
    private String name;
    private int sub_id;
    private String desc;
    private String req_id;
    private int received;
    private int act_type;
    private int order;

    public int getAct_type() {
        return act_type;
    }

    public String getDesc() {
        return desc;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public int getOrder() {
        return order;
    }

    public int getReceived() {
        return received;
    }

    public String getReq_id() {
        return req_id;
    }

    public int getSub_id() {
        return sub_id;
    }

    public int getTheme_id() {
        return theme_id;
    }

    public String getUid() {
        return uid;
    }

    public void setAct_type(int act_type) {
        this.act_type = act_type;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setReceived(int received) {
        this.received = received;
    }

    public void setReq_id(String req_id) {
        this.req_id = req_id;
    }

    public void setSub_id(int sub_id) {
        this.sub_id = sub_id;
    }

    public void setTheme_id(int theme_id) {
        this.theme_id = theme_id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Fields print in declaration order, with String fields wrapped in single quotes and ints
        // bare, and a null String shows as 'null'. With uid "u1", num 5 and the rest unset, the
        // result begins GoldModel{uid='u1', theme_id=0, num=5, name='null'.
        return "GoldModel{" +
                "uid='" + uid + '\'' +
                ", theme_id=" + theme_id +
                ", num=" + num +
                ", name='" + name + '\'' +
                ", sub_id=" + sub_id +
                ", desc='" + desc + '\'' +
                ", req_id='" + req_id + '\'' +
                ", received=" + received +
                ", act_type=" + act_type +
                ", order=" + order +
                '}';
    }
}
