package com.platform.dai.entity;

import java.io.Serializable;

/**
 * The logged-in user. The server answers the envelope {code, msg, data:{uid, token, status, ...}};
 * the newer code receives the data part alone. One class serves both: getData() is the data part
 * (or this object when it is the data part), and the flat getters read through to it.
 * status: 0 logged in, 1 WeChat not bound, 2 phone not bound, 3 new user, 4 logged out.
 */
public class UserInfo implements Serializable {
    private int code;
    private String msg;
    private UserInfo data;

    private long uid;
    private String token;
    private int status;
    private String name;
    private String head_img;
    private String inv_code;
    private String mobile;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public UserInfo getData() {
        return data != null ? data : this;
    }

    public long getUid() {
        return getData().uid;
    }

    public String getToken() {
        return getData().token;
    }

    public int getStatus() {
        return getData().status;
    }

    public String getName() {
        return getData().name;
    }

    public String getHead_img() {
        return getData().head_img;
    }

    public String getInv_code() {
        return getData().inv_code;
    }

    public String getMobile() {
        return getData().mobile;
    }
}
