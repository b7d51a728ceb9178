package com.platform.dai.frament;

import java.util.List;

/**
 * 步数列表 (bubu/list)
 */
public class RunList {

    private int code;
    private String msg;
    private List<com.platform.dai.entity.RunList> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<com.platform.dai.entity.RunList> getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(List<com.platform.dai.entity.RunList> data) {
        this.data = data;
    }
}
