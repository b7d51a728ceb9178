/*
 * Holds a user's profile strings: head image, invite code, login mobile, name and WeChat ID.
 * Because it is Serializable, the whole object can be written out and read back through Java
 * serialization.
 */
package com.platform.dai.entity;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfomation implements Serializable {

    /**
     * 是否 1 是0 否
     */
    public static final String TYPE_YES = "1";
    public static final String TYPE_NO = "0";

    private String head_img;
    private String inv_code;
    private String mobile;//登陆手机号
    private String name;
    private String wechat;//微信号

    public String getHead_img() {
        return head_img;
    }

    public String getInv_code() {
        return inv_code;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getWechat() {
        return wechat;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setInv_code(String inv_code) {
        this.inv_code = inv_code;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }
}
