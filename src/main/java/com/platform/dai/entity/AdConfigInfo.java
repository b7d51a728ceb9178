/*
 * Describes one ad slot: its channel, its name, its ID and a numeric type. Gson maps the
 * snake_case JSON keys onto the camelCase fields through @SerializedName, while id and channel
 * keep their own names as keys.
 */
package com.platform.dai.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 获取广告配置信息
 */
public class AdConfigInfo {

    //ad_type 广告类型 1:开屏广告 2:插屏广告 3:信息流(腾讯广告) 4:视频广告 5:互动广告 6：信息流(自研),7:信息流(字节广告) *
    public static final int SPLASH = 1;
    /**
     * The type codes run from 1 to 7 with no gaps, one constant per code; 0, the int default,
     * matches none of them.
     */
    public static final int INSERT = 2;
    public static final int INFORMATION_TIM = 3;
    public static final int VIDEO = 4;
    public static final int ACTION_VIDEO = 5;
    public static final int ONESELF_INFORMATION = 6;
    public static final int TT_INFORMATION = 7;

    private int id;//渠道ID*
    private String channel;//渠道自定义ID*
    @SerializedName("channel_name")
    private String channelName;//渠道名称*
    @SerializedName("ad_type")
    private int adType;    //广告类型
    @SerializedName("ad_id")
    private String adId;//广告ID*
    @SerializedName("ad_name")
    private String adName;//广告名称*

    public String getAdId() {
        return adId;
    }

    public String getAdName() {
        return adName;
    }

    public int getAdType() {
        return adType;
    }

    public String getChannel() {
        return channel;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getId() {
        return id;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    /**
     * Stores the code without checking it, so a value outside 1 to 7 is kept as given.
     */
    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setId(int id) {
        this.id = id;
    }
}
