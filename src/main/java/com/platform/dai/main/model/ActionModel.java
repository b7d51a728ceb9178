/*
 * Serializable data holder used as the element type of IndexModel's four lists, with one plain
 * getter and setter per field and no validation or derived values. Setters store whatever they
 * receive, so nulls and out-of-range ints pass through unchanged. A fresh instance has 0 in its
 * int fields and null in its String fields.
 */
package com.platform.dai.main.model;

import java.io.Serializable;

public class ActionModel implements Serializable {

    /**
     * Values that the order field can be compared with. Nothing in this class checks order against
     * them, and GoldModel defines the same three numbers.
     */
    public static final int ORDER_ONE = 1;
    public static final int ORDER_TWO = 2;
    public static final int ORDER_THREE = 3;

    /**
     * is_need_login is a String, so compare it to these codes with equals rather than ==. A null
     * field, or any other text, matches neither code.
     */
    public static final String LOGIN_YES = "1";
    public static final String LOGIN_NO = "0";

    private int act_type;
    private String app_version;
    private String gold;
    private String gold_type;
    private int id;
    private String is_need_login;
    private String last_time;
    private String name;
    private int order;
    private String os;
    private String pic_url;
    private String redirect;

    public int getAct_type() {
        return act_type;
    }

    public String getApp_version() {
        return app_version;
    }

    public String getGold() {
        return gold;
    }

    public String getGold_type() {
        return gold_type;
    }

    public int getId() {
        return id;
    }

    public String getIs_need_login() {
        return is_need_login;
    }

    public String getLast_time() {
        return last_time;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public String getOs() {
        return os;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getRedirect() {
        return redirect;
    }

    public void setAct_type(int act_type) {
        this.act_type = act_type;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public void setGold_type(String gold_type) {
        this.gold_type = gold_type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_need_login(String is_need_login) {
        this.is_need_login = is_need_login;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }
}
