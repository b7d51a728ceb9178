/*
 * Twelve distinct int codes, numbered 1 to 12 without gaps, so a switch over them has no
 * overlapping cases. The class holds only constants and no state.
 */
package com.platform.dai.main.model;

public class ActionType {
    public static final int WELFARE_DRAW = 1;//幸运转盘
    public static final int ANSWER = 2;//答答赚
    public static final int DONG_DONG = 3;//摇摇赚
    public static final int ZHUAN_ZHUAN = 4;//转转赚
    public static final int ACHIEVEMENT = 5;//成就
    public static final int INVITATION = 6;//邀请
    public static final int VIDEO_AD = 7;//视频广告
    public static final int DAY_CARD = 8;//金币日历
    public static final int BODY_DATA = 9;//身体数据
    public static final int REB_PACKET = 10;//抢红包
    public static final int FRIEND_ZHUAN = 11;//好友转转
    public static final int RATE_GAME = 12;
}
