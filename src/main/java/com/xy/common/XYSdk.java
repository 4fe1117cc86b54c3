/*
 * Gives the game a single process-wide entry point: one XYSdk instance that holds one XYFunction.
 * Each public method passes its arguments to that XYFunction unchanged and returns its result.
 * Only part of XYSDKInterface is exposed here.
 */
package com.xy.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.xy.common.callback.XYCallback;
import com.xy.common.impl.XYFunction;

/**
 * Description : 游戏调用 SDK 的入口，每个调用转给唯一的 XYFunction
 */
public class XYSdk {
    /**
     * Built eagerly when the class loads, so getInstance needs no locking and every caller shares
     * the same XYFunction.
     */
    private static final XYSdk instance = new XYSdk();
    private final XYSDKInterface function = new XYFunction();

    public static XYSdk getInstance() {
        return instance;
    }

    public void attachBaseContext(Context base) {
        // 本渠道在 onCreate 之前不需要做任何事
    }

    /**
     * Must come before init and the other calls, because it fills the static configuration they
     * read.
     */
    public void initApplication(Application application, Boolean isOrientation, Bundle bundle, XYCallback fxCallBack) {
        function.initApplication(application, isOrientation, bundle, fxCallBack);
    }

    public void init(Activity activity, Boolean isOrientation, Bundle bundle, XYCallback fxCallBack) {
        function.init(activity, isOrientation, bundle, fxCallBack);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        function.onCreate(activity, savedInstanceState);
    }

    public void login(Activity activity, XYCallback callback) {
        function.login(activity, callback);
    }

    public void logout(Activity activity, XYCallback callback) {
        function.logout(activity, callback);
    }

    public void recharge(Activity activity, Bundle data, XYCallback callback) {
        function.recharge(activity, data, callback);
    }

    public void loadGameInfo(Activity activity, Bundle bundle) {
        function.loadGameInfo(activity, bundle);
    }

    public void createRoleInfo(Activity activity, Bundle bundle) {
        function.createRoleInfo(activity, bundle);
    }

    public void upgradeRoleInfo(Activity activity, Bundle bundle) {
        function.upgradeRoleInfo(activity, bundle);
    }

    public void registerInfo(Activity activity, Bundle bundle) {
        function.registerInfo(activity, bundle);
    }

    /**
     * Returns the channel's answer unchanged; when exit is confirmed the tests see false and a
     * finishing Activity.
     */
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        return function.onKeyDown(activity, keyCode, event);
    }
}
