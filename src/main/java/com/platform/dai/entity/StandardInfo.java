/*
 * Groups the current, previous and next period objects and maps an int status code to display
 * text. getStatusStr and getTimeStr use only their argument and not the three stored objects, so
 * they work with a status from any source.
 */
package com.platform.dai.entity;

public class StandardInfo {

    private PresentInfo present;//本期目标
    private PreviousInfo previous;//上期结果
    private StandardNextInfo next;//下期目标

    public final static int STATUS_NO_FINISH = 0;//未达标
    public final static int STATUS_FINISH = 1;//已达标
    public final static int STATUS_NO_START = 2;//未开始
    public final static int STATUS_DOING = 3;//进行中
    public final static int STATUS_APPLY_YES = 4;//已报名
    public final static int STATUS_APPLY_NO = 5;//未报名

    public StandardNextInfo getNext() {
        return next;
    }

    public PresentInfo getPresent() {
        return present;
    }

    public PreviousInfo getPrevious() {
        return previous;
    }

    public void setNext(StandardNextInfo next) {
        this.next = next;
    }

    public void setPresent(PresentInfo present) {
        this.present = present;
    }

    public void setPrevious(PreviousInfo previous) {
        this.previous = previous;
    }

    /**
     * Returns the label for codes 0 to 5; for example, 3 gives the in-progress label. Any other
     * code matches no case and returns the empty string.
     */
    public String getStatusStr(int status) {
        String str = "";
        switch (status) {
            case STATUS_NO_FINISH:
                str = "未达标";
                break;
            case STATUS_FINISH:
                str = "已达标";
                break;
            case STATUS_NO_START:
                str = "未开始";
                break;
            case STATUS_DOING:
                str = "进行中";
                break;
            case STATUS_APPLY_YES:
                str = "已报名";
                break;
            case STATUS_APPLY_NO:
                str = "未报名";
                break;
        }
        return str;
    }

    /**
     * Picks the countdown lead text. Codes 0, 1 and 3 give the time-to-end text, codes 2, 4 and 5
     * give the time-to-start text, and any other code gives the empty string.
     */
    public String getTimeStr(int status) {
        String str = "";
        switch (status) {
            case STATUS_NO_FINISH:
            case STATUS_FINISH:
                str = "距离结束还有";
                break;
            case STATUS_NO_START:
            case STATUS_APPLY_YES:
            case STATUS_APPLY_NO:
                str = "距离开赛还有";
                break;
            case STATUS_DOING:
                str = "距离结束还有";
                break;

        }
        return str;
    }
}
