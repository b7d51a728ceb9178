/*
 * Central holder of backend endpoint and page URLs plus two shared step counters. Every API URL is
 * baseUrl followed by a path and most page URLs are baseH5url followed by a path; both bases, and
 * wxApiUrl, come from the system properties app.baseUrl, app.baseH5url and app.wxApiUrl, with
 * built-in defaults. The derived strings are concatenated once, when the class is initialized, so
 * assigning a new base later leaves them unchanged.
 */
package com.platform.dai.activitys;

import android.os.Environment;

public class MyGlabal {


    /**
     * Public mutable statics that start at 0; any class can read or change them.
     */
    public static int initStep;
    public static int currentStep;


    //接口
    public static String baseUrl = System.getProperty("app.baseUrl", "https://api.stepreward.example/");
    /**
     * The base is joined directly to the path with no separator added, so the base string must end
     * with a slash for gold/query to form a valid path.
     */
    public static String getGoldQuery = baseUrl + "gold/query";//1.获取用户步数金币信息的url
    public static String mobileloginCodeUrl = baseUrl + "user/mob_verify";//2.手机号登陆的时获取验证码url
    public static String mobileloginUrl = baseUrl + "user/mob_login";//3.手机号登陆的url
    public static String bindmobUrl = baseUrl + "user/bindmob";//4.绑定手机号的url
    public static String wxloginUrl = baseUrl + "user/wx_login";//5.微信登录接口
    public static String signoutUrl = baseUrl + "user/signout"; //6.退出登录接口
    public static String bindwxUrl = baseUrl + "user/bindwx";//7.绑定微信接口
    public static String uploadStepCoutUrl = baseUrl + "bubu/report";//8.上传步数的接口
    public static String registerUrl = baseUrl + "user/register";  //9.注册接口
    public static String checkUpdate = baseUrl + "apk"; //10.检查更新接口
    public static String new_userUrl = baseUrl + "gold/new_user";//11.获取当前新用户金币的接口
    public static String getRunCount = baseUrl + "bubu/list";//12.获取步数列表数据
    /**
     * Shares the bubu/report path with uploadStepCoutUrl, so both strings name the same endpoint.
     */
    public static String setInvitationCodeUrl = baseUrl + "bubu/report";//13.设置邀请码
    public static String getGlodInfo = baseUrl + "gold/consume";//14.获取金币使用列表
    public static String getdraw = baseUrl + "zhuanzhuan/draw";//15.提现接口
    public static String getSendCid = baseUrl + "user/send_cid";//16.上传个推cid
    public static String getsign = baseUrl + "zhuanzhuan/sign";//17.赚赚签到
    public static String bindinvUrl = baseUrl + "user/bindinv";//18.绑定邀请码
    public static String getMultipleUrl = baseUrl + "zhuanzhuan/sign/mul";//19.赚赚翻倍
    public static String getdongdongdraw = baseUrl + "dongdong/draw";//20.咚咚签到
    public static String getshare = baseUrl + "user/share";//21.获取分享赠送的金币
    public static String gettimelineUrl = baseUrl + "timeline/share";//22.获取朋友圈分享赠送的金币
    public static String getActivementUrl = baseUrl + "achievement/share";//23.成就分享奖励
    public static String getachievementdrawUrl = baseUrl + "zhuanzhuan/achievement/draw";//24.对完成成就的奖励进行提现
    //h5页面
    public static String baseH5url = System.getProperty("app.baseH5url", "https://h5.stepreward.example/");
    public static String aboutMeUrl = baseH5url + "aboutUs";
    /**
     * Computed at class initialization from the external storage root, and ends with a slash so
     * file names can be appended directly.
     */
    public static String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/doNews/";
    public static String dongdongurl = baseH5url + "motion";//咚咚签到
    public static String zhuanzhuangurl = baseH5url + "integral";//赚赚签到
    public static String moneyStrategyurl = baseH5url + "moneyStrategy";//赚钱攻略
    public static String userprivacy = baseH5url + "privacy";//用户隐私政策


    //有赚的接口
    public static String youzhuanurl = "https://anzhuo.uzhuanqian.com/#/yzPlayGame?channel=YOUR_CHANNEL_ID&position=YOUR_POSITION_ID&";
    public static String SLAsurl = baseH5url + "SLAs";
    public static String messageurl = baseH5url + "message";

    public static String invitationurl = baseH5url + "Invitation";//邀请页面

    public static String attainment = baseH5url + "attainment";//成就页面

    public static String wallet = baseH5url + "wallet";//钱包页面
    public static String customer = baseH5url + "customer";//客服

    public static String cash = baseH5url + "cash";//立即提现页面

    public static String userbodydata = baseH5url + "userbodydata";//修改个人资料

    //微信的接口（登录换取 access_token 和用户信息）
    public static String wxApiUrl = System.getProperty("app.wxApiUrl", "https://api.weixin.qq.com/");

}
