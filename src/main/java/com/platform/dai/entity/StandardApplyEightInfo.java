/*
 * Holds a title, a coin amount and a status code for one standard entry.
 */
package com.platform.dai.entity;

public class StandardApplyEightInfo {

    /**
     * The codes start at 1, so the default 0 of an unset status matches none of the three.
     */
    public static final int STATUS_YES = 1;//已达标
    public static final int STATUS_NO = 2;//未达标
    public static final int STATUS_ERROR = 3;//达标失败

    private int status;
    private String title;//标题
    private int gold;//金币

    public int getGold() {
        return gold;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
