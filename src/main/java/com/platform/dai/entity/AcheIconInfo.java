/*
 * Holds home-page icon data: a count and a list of picture strings, each set and read through
 * plain accessors.
 */
package com.platform.dai.entity;

import java.util.ArrayList;

/**
 * 首页图标
 */
public class AcheIconInfo {

    private int num;
    private ArrayList<String> pic;

    public int getNum() {
        return num;
    }

    public ArrayList<String> getPic() {
        return pic;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPic(ArrayList<String> pic) {
        this.pic = pic;
    }

}
