package com.galnelor.run.advert;

/**
 * 广告位. Each value is the position id asked of the ad SDK; the reward page also gets one as the
 * "adPosition" extra, so they are Strings.
 */
public class AdPosition {
    /** 奖励页模板广告 */
    public static final String EXPRESS = "reward_express";
    /** 奖励页信息流广告 */
    public static final String NATIVE = "reward_native";
    /** 首页插屏广告 */
    public static final String MAIN_PAGE = "main_page";
    /** 首页签到奖励 */
    public static final String HOME_REWARD = "home_reward";
    /** 签到翻倍视频 */
    public static final String SIGN_IN_VIDEO = "sign_in_video";
}
