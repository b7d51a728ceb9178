/*
 * Sits between the 赚赚 page and the server. Answers come back through Answer subclasses, which
 * check that the view is still attached before calling it, because detach clears view and fragment
 * while requests may still be pending. The sign-in answer's multiple is stored and later sent by
 * the video flow, so requestSign has to be answered before showVideoAd can send a nonzero
 * multiple. handleInvCode maps task types to screens and puts a login gate in front of them.
 */
package com.platform.dai.core.presenter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.donews.b.start.DoNewsAdManagerHolder;
import com.galnelor.run.network.HttpCallback;
import com.galnelor.run.network.HttpManager;
import com.galnelor.run.network.HttpResult;
import com.platform.dai.activitys.AchievementActivity;
import com.platform.dai.activitys.InvitationFriendsActivity;
import com.platform.dai.activitys.MyGlabal;
import com.platform.dai.activitys.WebViewObjActivity;
import com.platform.dai.activitys.WithdrawalHistoryActivity;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.entity.ZhuanZhuanGlodInfo;
import com.platform.dai.main.view.MainView;
import com.platform.dai.main.view.RewardView;
import com.platform.dai.user.UserManager;
import com.platform.dai.user.ui.BindMobileActivity;
import com.platform.dai.user.ui.InvitationCodeActivity;
import com.platform.dai.user.ui.LoginActivity;
import com.platform.dai.utils.AppLog;
import com.platform.dai.webview.ui.WebViewDongActivity;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;

/**
 * The 赚赚 page's rewards: task gold (zhuanzhuan/draw), the day's sign-in (zhuanzhuan/sign), its
 * doubling after a rewarded video (zhuanzhuan/sign/mul) and the task screens. Answers go to the
 * attached view; a refusal is shown and the page asked to reload. Task screens are started from
 * the attached fragment with request 1003, so its page refreshes on return.
 */
public class RewardPresenter {

    /**
     * Kept for the presenter's whole life; detach does not clear it, so toasts, analytics and
     * fallback starts still use it.
     */
    private final FragmentActivity activity;
    /**
     * Null before attachView and after detach; every callback checks it.
     */
    private RewardView view;
    /**
     * When it is set, results of started screens go to the fragment instead of the activity.
     */
    private Fragment fragment;
    /** The multiple the last sign-in answer offered. */
    private int multiple;

    public RewardPresenter(FragmentActivity activity) {
        this.activity = activity;
    }

    public void attachView(RewardView view) {
        this.view = view;
    }

    public void attachFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void detach() {
        view = null;
        fragment = null;
    }

    /**
     * The answer goes to onGlodInfoLoaded; a failure shows a toast and asks for a reload.
     */
    public void requestGlod(String taskId) {
        call(HttpManager.getInstance().getApi().drawTask(taskId), new Answer() {
            @Override
            public void onSuccess(ZhuanZhuanGlodInfo info) {
                if (view != null) {
                    view.onGlodInfoLoaded(info);
                }
            }
        });
    }

    /** Signs the user in for the day; nothing without a user. */
    public void requestSign() {
        // With no stored user no request is sent and the view gets no callback.
        if (UserManager.getInstance().getUserInfo() == null) {
            return;
        }
        call(HttpManager.getInstance().getApi().signIn(), new Answer() {
            @Override
            public void onSuccess(ZhuanZhuanGlodInfo info) {
                // Stored even when the view has gone, so a later video can still use it.
                multiple = info.getMulriple();
                if (view != null) {
                    view.onGlodReceived(info);
                }
            }
        });
    }

    /** Plays the rewarded video, then doubles the sign-in gold (also when there is no video to play). */
    public void showVideoAd(String key, final String adPosition) {
        // The analytics event fires before the video, whatever the video's outcome.
        MobclickAgent.onEvent(activity, key);
        DoNewsAdManagerHolder.showRewardVideo(activity, adPosition, new DoNewsAdManagerHolder.RewardVideoListener() {
            @Override
            public void onRewardVideoEnd(boolean played) {
                // A missing video is only logged; the doubling request below runs in both cases.
                if (!played) {
                    AppLog.debug("RewardPresenter", "no video for " + adPosition);
                }
                // Sends the last stored multiple, which is 0 until a sign-in answer has arrived.
                call(HttpManager.getInstance().getApi().signMultiple(multiple), new Answer() {
                    @Override
                    public void onSuccess(ZhuanZhuanGlodInfo info) {
                        if (view != null) {
                            view.onGlodInfoRefreshed(info);
                        }
                    }
                });
            }
        });
    }

    /** Opens the screen of a task type, behind login where it needs a user. */
    public void handleInvCode(int type) {
        UserInfo user = UserManager.getInstance().getUserInfo();
        // Only status 0 counts as logged in; a null user or any other status sends the gated types
        // to login.
        boolean loggedIn = user != null && user.getStatus() == 0;
        Intent intent;
        switch (type) {
            case 1:
                // A logged-in type 1 switches the main screen's page and starts nothing; otherwise
                // a screen is chosen, which the gate below may replace.
                if (loggedIn && activity instanceof MainView) {
                    ((MainView) activity).selectSecondPage();
                    return;
                }
                intent = new Intent(activity, WebViewDongActivity.class);
                break;
            case 2:
                MobclickAgent.onEvent(activity, "zhuanzhuanpindao_xieyaoqingma");
                intent = new Intent(activity, InvitationCodeActivity.class);
                break;
            case 4:
                MobclickAgent.onEvent(activity, "zuanzuan_yaoqinghaoyou_2");
                intent = new Intent(activity, InvitationFriendsActivity.class);
                break;
            case 7:
                MobclickAgent.onEvent(activity, "zhuanzhuanpindao_meirifenxiang");
                intent = new Intent(activity, InvitationFriendsActivity.class);
                break;
            case 8:
                MobclickAgent.onEvent(activity, "zhuanzhuanpindao_shentishuju");
                intent = new Intent(activity, WebViewObjActivity.class);
                intent.putExtra("url", MyGlabal.userbodydata);
                intent.putExtra("titleName", "身体数据");
                break;
            case 9:
                intent = new Intent(activity, BindMobileActivity.class);
                break;
            // Types 10 and 13 always lead to login: loggedIn is forced false and the null intent
            // is replaced below.
            case 10:
            case 13:
                loggedIn = false;
                intent = null;
                break;
            case 11:
                intent = new Intent(activity, WithdrawalHistoryActivity.class);
                break;
            case 12:
                MobclickAgent.onEvent(activity, "zhuanzhuanpindao_chengjiudiantang");
                intent = new Intent(activity, AchievementActivity.class);
                break;
            // An unknown type does nothing, with no event and no screen.
            default:
                return;
        }
        // For a user who is not logged in, the chosen screen is swapped for login after its
        // analytics event has already been sent, and the request code stays 1003.
        if (!loggedIn) {
            intent = new Intent(activity, LoginActivity.class);
        }
        // Starting through the fragment routes the result to the fragment's onActivityResult.
        if (fragment != null) {
            fragment.startActivityForResult(intent, 1003);
        } else {
            activity.startActivityForResult(intent, 1003);
        }
    }

    /**
     * Every request here expects a ZhuanZhuanGlodInfo envelope and uses Answer's shared failure
     * handling.
     */
    private void call(Observable<HttpResult<ZhuanZhuanGlodInfo>> request, Answer answer) {
        HttpManager.getInstance().enqueue(request, answer);
    }

    /**
     * Subclasses supply only onSuccess; onFailure is the same for all of them.
     */
    private abstract class Answer implements HttpCallback<ZhuanZhuanGlodInfo> {
        @Override
        public void onFailure(String error) {
            // The toast uses the activity, so it still shows after detach; the reload request
            // needs the view.
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            if (view != null) {
                view.onReloadRequested();
            }
        }
    }
}
