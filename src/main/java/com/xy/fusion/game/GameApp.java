/*
 * Sets up the game's SDK when the Android process starts. onCreate copies the build-time
 * BuildConfig constants into a Bundle under the string keys the SDK reads, hands it to XYSdk after
 * a Soul call, then registers a lifecycle listener that reports each activity's start and stop
 * through XYUtils. attachBaseContext runs before onCreate, so the SDK's base-context hook and
 * MultiDex installation both happen before any of this setup.
 */
package com.xy.fusion.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.xy.common.XYSdk;
import com.xy.common.data.XYConfig;
import com.xy.common.util.LogUtil;
import com.xy.common.util.XYUtils;
import com.ys.soul.Soul;

public class GameApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Bundle bundle = new Bundle();
        // XYConfig.gameId is assigned first so the bundle's "gameId" entry and the SDK's static
        // config hold the same value.
        XYConfig.gameId = BuildConfig.gameId;
        bundle.putString("gameId", XYConfig.gameId);
        bundle.putString("ginger", BuildConfig.ginger);
        bundle.putBoolean("is_init", BuildConfig.isInit);                   //是否直接初始化 / Whether or not to direct initialize
        bundle.putBoolean("is_fainit", BuildConfig.isfaInit);
        LogUtil.d("BuildConfig.isfaInit:"+BuildConfig.isfaInit);
        bundle.putString("channel_id", BuildConfig.channelId);              //平台分配的渠道ID / Channel ID assigned by the platform
        bundle.putString("channel_flag", BuildConfig.channelFlag);          //渠道标记
        bundle.putInt("exchange_rate", BuildConfig.exchangeRate);           //游戏币汇率
        bundle.putString("platform_flag", BuildConfig.platformFlag);        //平台标记
        bundle.putString("resource_id", BuildConfig.resourceId);            //渠道资源ID / Channel Resource ID
        bundle.putString("b_key", BuildConfig.B_KEY);
        bundle.putBoolean("is_xy_plat", BuildConfig.isXYPlat);              //是否屏蔽平台内容
        bundle.putString("game_flag", BuildConfig.gameFlag);                //游戏标记
        bundle.putString("uid_flag", BuildConfig.uidFlag);                  //UID前缀标记 / UID Prefix Flag
        bundle.putString("merchant_name", BuildConfig.merchantName);        //商户标记 / Merchant Flag
        bundle.putString("channel_app_id", BuildConfig.cAppId);             //小米应用ID / MI App ID
        bundle.putString("channel_app_key", BuildConfig.cAppKey);           //小米应用Key / MI App Key
        bundle.putString("channel_app_secret", BuildConfig.cAppSecret);     //小米应用秘钥 / MI App Secret Key
        bundle.putString("channel_cp_id", BuildConfig.cCpId);               //渠道CP ID / Channel CP ID
        bundle.putString("public_key", BuildConfig.cPublKey);               //公钥 / Public Key
        bundle.putString("cpCallback_url", BuildConfig.cpCallback_url);     //渠道回调地址
        bundle.putString("product_unit", BuildConfig.product_unit);             //平台游戏货币单位
        bundle.putString("gdt_id", BuildConfig.gdtId);                      //广点通渠道ID / GDT Channel Id
        bundle.putString("gdt_sec", BuildConfig.gdtSec);                    //广点通渠道Sec / GDT Channel Sec
        //推送ID / Push ID
        bundle.putString("push_id", BuildConfig.xypushid);
        //渠道初始化
        //Channel initialization
        Soul.litBonfire(GameApp.this, false);
        // Every key is filled in before this call, which receives the application, the complete
        // bundle and the same false flag given to Soul.litBonfire just above.
        XYSdk.getInstance().initApplication(GameApp.this, false, bundle, null);
        //计算游戏在线时长
        // Calculate the length of time online games
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Each activity start sends "1". When one screen opens another, Android starts the
                // new activity before stopping the old one, so a "1" for the new screen arrives
                // before the "0" for the old.
                XYUtils.gameonlineout(activity, "1", false);
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // This is the matching "0" report once an activity is no longer visible; the third
                // argument is false in both calls.
                XYUtils.gameonlineout(activity, "0", false);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs before MultiDex.install, so it must not depend on classes outside the primary
        // dex file.
        XYSdk.getInstance().attachBaseContext(GameApp.this);
        // This is installed here rather than in onCreate, so secondary dex classes are loadable
        // before onCreate's SDK calls.
        MultiDex.install(this);

    }
}
