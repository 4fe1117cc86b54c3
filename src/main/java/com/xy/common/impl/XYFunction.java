/*
 * Connects the game-facing XYSDKInterface calls to the MiCommplatform SDK. Login runs miLogin,
 * then checks the returned uid and session with a server request sent through Soul, and passes an
 * XYUserInfo bundle to the game. Recharge first asks ChannelPayUtil for an order, then hands that
 * order to miUniPay and maps the pay result codes onto the game's callback. A successful login
 * sets the shared fields newxyUid and channel_uid, which recharge and the role reports read later,
 * so login should finish first. Reports branch on ChannelConfig.isXYPlat.
 */
package com.xy.common.impl;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xy.common.XYSDKInterface;
import com.xy.common.callback.XYCallback;
import com.xy.common.data.ChannelConfig;
import com.xy.common.data.LoginUserInfo;
import com.xy.common.data.XYCommonResp;
import com.xy.common.data.XYConfig;
import com.xy.common.data.XYUserInfo;
import com.xy.common.network.StringUtils;
import com.xy.common.util.AppUtil;
import com.xy.common.util.ChannelPayUtil;
import com.xy.common.util.LogUtil;
import com.xy.common.util.XYUtils;
import com.google.gson.reflect.TypeToken;
import com.ys.soul.Soul;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 功能接口类，所有的游戏功能接口都在这里定义
 */

public class XYFunction extends XYSDKInterface {
    //区服id
    String sid;
    //xy用户id
    String xyUid;
    //充值金额
    String amount;
    //充值订单号
    String orderId;
    //自定义字段1
    String extra1;
    //自定义字段2
    String extra2;
    //角色名称
    String roleName;
    //商品名称
    String productName;
    //角色id
    String roleId;
    //等级
    String rank;
    //商品id
    String product_id;
    //游戏在XY中的订单号
    String xyOrder;

    //xy登录
    private  String newxyUid;
    //小米sdk信息
    public static MiAppInfo appInfo;
    /**
     * Not assigned anywhere in this class; recharge reports through its own callback argument
     * instead.
     */
    private XYCallback payCallback;
    /**
     * Holds the callback from the most recent login call, because logout reports through it and
     * not through the callback logout receives.
     */
    private XYCallback loginCallback;
    /**
     * Mi account uid, set only after the server accepts the login; recharge forwards it to
     * ChannelPayUtil, and it stays null until a login succeeds.
     */
    private String channel_uid;
    @Override
    public void init(final Activity activity, Boolean isOrientation, Bundle bundle, XYCallback fxCallBack) {
        // ChannelConfig.isXYPlat picks exactly one init path; both get the same activity,
        // orientation flag and bundle, and fxCallBack is never called here.
        if (ChannelConfig.isXYPlat) {
            XYUtils.xyInit(activity, isOrientation, bundle);
        }else {
            XYUtils.channelInit(activity, isOrientation, bundle);
        }
    }

    @Override
    public void initApplication(Application application, Boolean isOrientation, Bundle bundle, XYCallback fxCallBack) {
        // Adds nothing to the base implementation.
        super.initApplication(application, isOrientation, bundle, fxCallBack);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Reports user agreement to MiCommplatform each time the activity is created, before any
        // login or pay call made through it.
        MiCommplatform.getInstance().onUserAgreed(activity);
    }
    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onPause(final Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
       
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * 登录
     *
     * @param activity              上下文
     * @param gkCallBack            登录回调
     */
    @Override
    public void login(final Activity activity, final XYCallback gkCallBack) {
        // Saved before the SDK call so logout can report through it later, whatever the login
        // outcome is.
        loginCallback = gkCallBack;
        // The dialog cannot be cancelled by back or by an outside touch, so it blocks the screen
        // until the Mi listener answers.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("小米游戏账号登录中, 请稍候...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        MiCommplatform.getInstance().miLogin(activity,
                new OnLoginProcessListener() {
                    public void finishLoginProcess(int code, MiAccountInfo accountInfo) {

                        // Dismissed before the switch, so every result code, including failures,
                        // closes the dialog.
                        progressDialog.dismiss();
                        switch (code) {
                            // Code 0 is the only path that continues to server verification; the
                            // other cases call onFail at once.
                            case 0:
                                String uid = accountInfo.getUid(); // 账号uid
                                String sessionId = accountInfo.getSessionId(); // 会话context
                                // Each parameter begins with "&", so the result reads like
                                // "&xysdk_pid=<channel>&uid=<uid>&package=<pkg>&session=<session>".
                                StringBuilder sbr = new StringBuilder();
                                sbr.append("&xysdk_pid=" + ChannelConfig.channelId);//渠道id
                                sbr.append("&uid=" + uid);
                                sbr.append("&package=" + AppUtil.getPackageName(activity));//包名
                                sbr.append("&session=" + sessionId);

                                // The query, the endpoint and XYConfig.verify_KEY go to
                                // StringUtils.AESencryption, and its return value is used as the
                                // request URL.
                                String url = StringUtils.AESencryption(activity, sbr,
                                        "https://sdk-login.example/api/publishsdk/user/xiaomi/game/3353064", XYConfig.verify_KEY);
                                // The TypeToken tells JsonCallback to parse the reply body into
                                // XYCommonResp<LoginUserInfo>.
                                Soul.<XYCommonResp<LoginUserInfo>>loopGet(url)
                                        .execute(new JsonCallback<XYCommonResp<LoginUserInfo>>(new TypeToken<XYCommonResp<LoginUserInfo>>() {
                                        }) {
                                            @Override
                                            public void onSuccess(Response<XYCommonResp<LoginUserInfo>> response) {
                                                XYCommonResp<LoginUserInfo> resp = response.body();
                                                // Only a reply whose isSuccess is true yields a
                                                // user; any other reply becomes onFail with the
                                                // server message.
                                                if (resp.isSuccess()) {
                                                    Bundle bundle = new Bundle();
                                                    // This assignment is what later role reports and
                                                    // recharge rely on; until it runs, newxyUid is null.
                                                    newxyUid = resp.result.xyuid; //获取新的用户ID
                                                    channel_uid = uid;
                                                    String loginToken = resp.result.token;
                                                    String overtime = resp.result.overtime;
                                                    String nikename = accountInfo.getNikename();
                                                    // The game reads the user from the "user" key; the
                                                    // uid inside is the server's xyuid, not the Mi uid.
                                                    bundle.putSerializable("user", new XYUserInfo(newxyUid, nikename, "0", "", overtime, loginToken));
                                                    gkCallBack.onSuccess(bundle);
                                                } else {
                                                    gkCallBack.onFail(-1, "小米账号验证异常：" + resp.msg);
                                                }

                                            }

                                            @Override
                                            public void onError(Response<XYCommonResp<LoginUserInfo>> response) {
                                                // Transport or parse errors share code -1 with
                                                // server rejections and carry no server message.
                                                gkCallBack.onFail(-1, "小米账号验证异常");
                                            }
                                        });

                                break;

                            // An in-progress login maps to -3, the same code as a plain failure,
                            // so the game can tell them apart only by message.
                            case -18006:
                                // 正在请求登录
                                gkCallBack.onFail(-3, "小米登录操作正在进行中");
                                break;

                            case -102:

                                // 登录异常
                                gkCallBack.onFail(-3, "小米登录失败");
                                break;

                            // Only a player cancel maps to -2.
                            case -12:
                                //玩家取消
                                gkCallBack.onFail(-2, "小米登录取消");
                                break;

                            // Any unlisted Mi code is treated as a login failure with -3.
                            default:
                                // 登录失败
                                gkCallBack.onFail(-3, "小米登录失败");
                                break;
                        }
                    }
                });

    }

    /**
     * 切换账号
     *
     * @param activity              上下文
     * @param gkCallBack            切换账号回调
     */
    @Override
    public void switchAccount(Activity activity, XYCallback gkCallBack) {

    }

    /**
     * 登出
     *
     * @param activity              上下文
     * @param gkCallBack            退出登录回调
     */
    @Override
    public void logout(final Activity activity, XYCallback gkCallBack) {
        // Sends -6 with a logout message through the stored login callback, so the game learns of
        // logout from its login listener; before any login there is no listener to tell.
        if (loginCallback != null) loginCallback.onFail(-6,"登出成功");
    }

    @Override
    public void floatBallSwitchAccount(Activity activity, XYCallback fxCallBack) {

    }

    @Override
    public void floatBallLogout(Activity activity, XYCallback fxCallBack) {

    }

    /**
     * 充值
     *
     * @param activity              上下文
     * @param data                  充值信息包
     * @param callback              充值回调
     */
    @Override
    public void recharge(final Activity activity, final Bundle data, final XYCallback callback) {
        // Missing keys fall back to "", except amount and rank, which default to "0".
        sid = data.getString("sid", "");
        xyUid = data.getString("uid", "");
        amount = data.getString("amount", "0");
        orderId = data.getString("order_id", "");
        roleName = data.getString("role_name", "");
        productName = data.getString("product_name", "");
        roleId = data.getString("game_uid", "");
        rank = data.getString("rank", "0");
        product_id = data.getString("product_id", "");
        extra1 = data.getString("extra1", "");
        // The next call passes these fields to ChannelPayUtil with the fixed tag "xiaomi",
        // channel_uid from login and a package name, and its callback runs the Mi payment step.
        extra2 = data.getString("extra2", "");
        //获取支付参数
        ChannelPayUtil.getInstance().startPay(activity,XYConfig.gameId,XYConfig.appId,xyUid,roleId,
                roleName,product_id,sid,
                amount,orderId,"xiaomi",extra1,extra2, channel_uid,
                "com.example.game.mi", new XYCallback() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        //小米支付
                        xyOrder = bundle.getString("orderId");

                        MiBuyInfo miBuyInfo = new MiBuyInfo();
                        // cpUserInfo is a JSON object holding plat_id, gid and sid taken from the
                        // caller's bundle.
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("plat_id", data.getString("plat_id"));
                            jsonObj.put("gid", data.getString("gid"));
                            jsonObj.put("sid", data.getString("sid"));

                        } catch (JSONException exception) {
                            // A JSONException is only printed, so payment goes on with whatever
                            // keys were already put.
                            exception.printStackTrace();
                        }
                        String amount_str = data.getString("amount");
                        // Reads amount again from the original bundle rather than the field; a
                        // missing value becomes 0, "6" and "6.00" become 6 (Mi takes whole yuan,
                        // so a fraction is dropped).
                        int amount = Double.valueOf(amount_str == null ? "0" : amount_str).intValue();
                        miBuyInfo.setCpOrderId(xyOrder);
                        miBuyInfo.setCpUserInfo(jsonObj.toString());
                        miBuyInfo.setAmount(amount);

                        MiCommplatform.getInstance().miUniPay(activity, miBuyInfo,
                                new OnPayProcessListener() {
                                    public void finishPayProcess(int code) {
                                        // Only the success branch delivers this bundle, so the Mi
                                        // code reaches the game only when it is 0.
                                        Bundle outBundle = new Bundle();
                                        outBundle.putInt("code", code);
                                        switch (code) {
                                            case 0:
                                                outBundle.putString("msg", "购买成功");
                                                callback.onSuccess(outBundle);
                                                break;
                                            // User cancel maps to -103; every other non-zero Mi
                                            // code maps to -102 with a differing message.
                                            case -18004:
                                                callback.onFail(-103, "取消购买");
                                                break;
                                            case -18003:
                                                callback.onFail(-102, "购买失败");
                                                break;
                                            case -18006:
                                                callback.onFail(-102, "购买正在进行中");
                                                break;
                                            default:

                                                callback.onFail(-102, "购买失败");
                                                break;
                                        }
                                    }
                                });

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // The order request's own code and message are dropped, and the game
                        // always gets -101.
                        callback.onFail(-101, "获取支付参数失败");
                    }


                });


    }

    /**
     * 角色登录上报
     *
     * @param activity          上下文
     * @param bundle            上报信息包
     */
    @Override
    public void loadGameInfo(Activity activity, Bundle bundle) {
        String uid = bundle.getString("uid", "");
        String sid = bundle.getString("sid", "");
        String serverName = bundle.getString("server_name", "");
        String roleId = bundle.getString("role_id", "");
        String rank = bundle.getString("rank", "");
        String roleName = bundle.getString("role_name", "");
        // In channel mode the report uses the bundle uid, and role_id is read with no default, so
        // a missing role_id is passed as null.
        if (!ChannelConfig.isXYPlat){
            //渠道上报
            XYUtils.sendDanaGameLogin(uid,sid,bundle.getString("role_id"),
                    ChannelConfig.channelId+"",ChannelConfig.channelFlag);
        }else {
            //xy 平台上报
            XYUtils.XYLoginGame(newxyUid,sid);
            // Logs the uid actually sent.
            LogUtil.d("====newxyUid"+newxyUid);
            // The role login is also recorded with role id, name and rank.
            XYUtils.XYPlayLog(activity,newxyUid,sid,roleId,roleName,rank);
        }

    }

    /**
     * 角色创建上报
     *
     * @param activity          上下文
     * @param bundle            上报信息包
     */
    @Override
    public void createRoleInfo(Activity activity, Bundle bundle) {
        String uid = bundle.getString("uid", "");
        String sid = bundle.getString("sid", "");
        String serverName = bundle.getString("server_name", "");
        String roleId = bundle.getString("role_id", "");
        String rank = bundle.getString("rank", "");
        String roleName = bundle.getString("role_name", "");
        // Channel mode sends the bundle uid; XY mode sends newxyUid, with the same role id and
        // name in both.
        if (!ChannelConfig.isXYPlat){
            //渠道上报
            XYUtils.sendDanaCreateRole(uid,sid,ChannelConfig.channelId+"",
                    ChannelConfig.channelFlag,roleId,roleName);
        }else {
            //xy 平台上报
            XYUtils.XYCreateRole(activity,newxyUid,sid,roleId,roleName);
        }

    }

    @Override
    public void upgradeRoleInfo(Activity activity, Bundle bundle) {
        String uid = bundle.getString("uid", "");
        String sid = bundle.getString("sid", "");
        String serverName = bundle.getString("server_name", "");
        String roleId = bundle.getString("role_id", "");
        String rank = bundle.getString("rank", "");
        String roleName = bundle.getString("role_name", "");
        // Runs in both modes, with no isXYPlat check, and always sends newxyUid and rank.
        XYUtils.updateRoleGrade(activity,newxyUid,sid,rank);
    }

    /**
     * 用户注册信息
     *
     * @param activity      上下文
     * @param bundle        游戏用户信息
     */
    @Override
    public void registerInfo(Activity activity, Bundle bundle) {
        // Registration is reported only in channel mode; in XY mode this method does nothing.
        if (!ChannelConfig.isXYPlat){
            //渠道上报
            XYUtils.sendDanaRegister(bundle.getString("uid"),ChannelConfig.channelId+"",ChannelConfig.channelFlag);
        }
    }

    /**
     * 退出游戏
     *
     * @param activity      上下文
     * @param keyCode       当前退出按键事件码
     * @param event         当前按键事件
     * @return              始终返回false
     */
    @Override
    public boolean onKeyDown(final Activity activity, int keyCode, KeyEvent event) {
        // Shows the Mi exit flow for any key passed in, since keyCode and event are not checked.
        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                // 10001: 确认退出
                if (code == 10001) {
                    // Only code 10001 finishes the activity; any other code leaves the game
                    // running.
                    activity.finish();
                }
            }
        });
        // Returns false at once, before the player answers, and the answer is handled only inside
        // the listener.
        return false;
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }
}
