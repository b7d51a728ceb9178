/*
 * Carries nine string fields, among them a sign, a token, a uid and step values, and prints them
 * all through toString.
 */
package com.platform.dai.entity;

/**
 * Every field is a String and none is checked, so values such as step and init_step are stored as
 * text exactly as given.
 */
public class AesData {

    private String sign;
    private String app_version;
    private String channel;
    private String device_id;
    private String init_step;
    private String os;

    private String step;
    private String token;
    private String uid;

    public String getApp_version() {
        return app_version;
    }

    public String getChannel() {
        return channel;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getInit_step() {
        return init_step;
    }

    public String getOs() {
        return os;
    }

    public String getSign() {
        return sign;
    }

    public String getStep() {
        return step;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setInit_step(String init_step) {
        this.init_step = init_step;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Prints the fields in alphabetical order of name rather than in declaration order, so
        // sign comes after os. A field that was never set appears as 'null': with only uid set to
        // 7, the output shows app_version='null' and so on up to uid='7'.
        return "AesData{" +
                "app_version='" + app_version + '\'' +
                ", channel='" + channel + '\'' +
                ", device_id='" + device_id + '\'' +
                ", init_step='" + init_step + '\'' +
                ", os='" + os + '\'' +
                ", sign='" + sign + '\'' +
                ", step='" + step + '\'' +
                ", token='" + token + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }
}
