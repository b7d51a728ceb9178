/*
 * Holds colour and background strings for the home screen. Gson maps the run_top, run_bottom,
 * step_bg and step_head JSON keys onto the camelCase fields.
 */
package com.platform.dai.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 背景色
 */
public class IndexBackGroundInfo {
    private String gold;//领取金币背景色
    @SerializedName("run_top")
    private String runColorTop;//顶部背景色
    @SerializedName("run_bottom")
    private String runColorBottom;//底部背景色
    @SerializedName("step_bg")
    private String stepBg; //主页背景
    @SerializedName("step_head")
    private String stepHead; //顶部背景色

    public String getGold() {
        return gold;
    }

    public String getRunColorBottom() {
        return runColorBottom;
    }

    /**
     * Renaming a Java field does not affect parsing while its annotation keeps the JSON key;
     * changing the annotation value changes which key is read.
     */
    public String getRunColorTop() {
        return runColorTop;
    }

    public String getStepBg() {
        return stepBg;
    }

    public String getStepHead() {
        return stepHead;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public void setRunColorBottom(String runColorBottom) {
        this.runColorBottom = runColorBottom;
    }

    public void setRunColorTop(String runColorTop) {
        this.runColorTop = runColorTop;
    }

    public void setStepBg(String stepBg) {
        this.stepBg = stepBg;
    }

    public void setStepHead(String stepHead) {
        this.stepHead = stepHead;
    }
}
