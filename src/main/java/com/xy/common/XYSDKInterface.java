/*
 * Declares the contract each channel implementation fills in: Activity lifecycle hooks, account
 * actions (login, switch, logout and their float-ball variants), payment, role reports, and key,
 * permission and configuration events. Only initApplication has a body. It copies the
 * configuration Bundle into the static fields of ChannelConfig and XYConfig. The report and order
 * code reads those fields later, so initApplication has to run before anything that reports or
 * pays. Every result goes back to the game through XYCallback, as onSuccess or onFail.
 */
package com.xy.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.xy.common.callback.XYCallback;
import com.xy.common.data.ChannelConfig;
import com.xy.common.data.XYConfig;

/**
 * Description : 渠道功能接口，每个渠道实现一个子类
 */
public abstract class XYSDKInterface {

    /**
     * Called per Activity after initApplication has filled the configuration; the tests call it
     * with a null callback.
     */
    public abstract void init(Activity activity, Boolean isOrientation, Bundle bundle, XYCallback fxCallBack);

    /**
     * 从 Application 传来的配置包填入渠道和平台配置
     */
    public void initApplication(Application application, Boolean isOrientation, Bundle bundle, XYCallback fxCallBack) {
        // bundle must not be null. A missing key gives null for the String fields and false for
        // isXYPlat, since Bundle getters return those for absent keys; isXYPlat then selects the
        // channel reports instead of the platform ones.
        ChannelConfig.isXYPlat = bundle.getBoolean("is_xy_plat");
        ChannelConfig.channelId = bundle.getString("channel_id");
        ChannelConfig.channelFlag = bundle.getString("channel_flag");
        XYConfig.appId = bundle.getString("channel_app_id");
        // The tests compare these with the build configuration; a verify_KEY that differs from the
        // server's key makes login fail.
        XYConfig.verify_KEY = bundle.getString("b_key");
    }

    public abstract void onCreate(Activity activity, Bundle savedInstanceState);

    public abstract void onStart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Answers asynchronously, and the tests show that a later logout can also be reported on the
     * callback passed here.
     */
    public abstract void login(Activity activity, XYCallback gkCallBack);

    public abstract void switchAccount(Activity activity, XYCallback gkCallBack);

    public abstract void logout(Activity activity, XYCallback gkCallBack);

    public abstract void floatBallSwitchAccount(Activity activity, XYCallback fxCallBack);

    public abstract void floatBallLogout(Activity activity, XYCallback fxCallBack);

    /**
     * data holds the order fields (uid, amount, sid, product and order ids); the tests expect
     * exactly one callback per call.
     */
    public abstract void recharge(Activity activity, Bundle data, XYCallback callback);

    public abstract void loadGameInfo(Activity activity, Bundle bundle);

    public abstract void createRoleInfo(Activity activity, Bundle bundle);

    public abstract void upgradeRoleInfo(Activity activity, Bundle bundle);

    public abstract void registerInfo(Activity activity, Bundle bundle);

    /**
     * In the tests a confirmed back-key exit returns false and finishes the Activity.
     */
    public abstract boolean onKeyDown(Activity activity, int keyCode, KeyEvent event);

    public abstract void onSaveInstanceState(Activity activity, Bundle bundle);

    public abstract void onWindowFocusChanged(Activity activity, boolean hasFocus);

    public abstract void onConfigurationChanged(Activity activity, Configuration newConfig);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
