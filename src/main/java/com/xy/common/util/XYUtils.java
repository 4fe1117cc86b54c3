/*
 * Sends fire-and-forget reports to the XY report server. Each public method names an action and
 * its fields. report then builds a GET to REPORT_URL plus that action, putting game_id and
 * xysdk_pid from the static configuration ahead of the method's own pairs. Replies are only logged
 * and nothing reaches the caller, so a failed report shows only as a log line. The login_game,
 * play_log, create_role and role_grade methods send the uid they are given. The dana methods also
 * take the channel id and flag explicitly, matching the platform and channel paths the tests
 * exercise.
 */
package com.xy.common.util;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.xy.common.data.ChannelConfig;
import com.xy.common.data.XYCommonResp;
import com.xy.common.data.XYConfig;
import com.xy.common.network.StringUtils;
import com.ys.soul.Soul;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.model.Response;

/**
 * Description : 向 XY 服务器发送在线时长、初始化和角色上报
 */
public class XYUtils {
    private static final String REPORT_URL = "https://sdk-report.example/api/publishsdk/report/";

    //在线时长上报，state 为 "1" 进入、"0" 离开
    public static void gameonlineout(Activity activity, String state, boolean isExit) {
        // isExit is sent as "true" or "false". In the tests, an Activity start yields state 1 and
        // a stop yields state 0.
        report("online", "package", AppUtil.getPackageName(activity), "state", state, "is_exit", String.valueOf(isExit));
    }

    //xy 平台初始化上报
    public static void xyInit(Activity activity, Boolean isOrientation, Bundle bundle) {
        // A null isOrientation is sent as the text "null".
        report("xy_init", "package", AppUtil.getPackageName(activity), "orientation", String.valueOf(isOrientation));
    }

    //渠道初始化上报
    public static void channelInit(Activity activity, Boolean isOrientation, Bundle bundle) {
        report("channel_init", "package", AppUtil.getPackageName(activity), "orientation", String.valueOf(isOrientation));
    }

    public static void XYLoginGame(String uid, String sid) {
        report("login_game", "uid", uid, "sid", sid);
    }

    public static void XYPlayLog(Activity activity, String uid, String sid, String roleId, String roleName, String rank) {
        report("play_log", "uid", uid, "sid", sid, "role_id", roleId, "role_name", roleName, "rank", rank);
    }

    public static void XYCreateRole(Activity activity, String uid, String sid, String roleId, String roleName) {
        report("create_role", "uid", uid, "sid", sid, "role_id", roleId, "role_name", roleName);
    }

    public static void updateRoleGrade(Activity activity, String uid, String sid, String rank) {
        report("role_grade", "uid", uid, "sid", sid, "rank", rank);
    }

    public static void sendDanaGameLogin(String uid, String sid, String roleId, String channelId, String channelFlag) {
        report("dana_login", "uid", uid, "sid", sid, "role_id", roleId, "channel_id", channelId, "channel_flag", channelFlag);
    }

    public static void sendDanaCreateRole(String uid, String sid, String channelId, String channelFlag, String roleId, String roleName) {
        report("dana_create_role", "uid", uid, "sid", sid, "channel_id", channelId, "channel_flag", channelFlag,
                "role_id", roleId, "role_name", roleName);
    }

    public static void sendDanaRegister(String uid, String channelId, String channelFlag) {
        report("dana_register", "uid", uid, "channel_id", channelId, "channel_flag", channelFlag);
    }

    //每条上报都带上游戏id和渠道id
    private static void report(String action, String... keyValues) {
        // The configuration pairs come first, and the action's pairs are appended after them
        // rather than replacing them. Configuration fields still null at call time are sent as
        // "null", so initApplication must already have run. Example: login_game with uid u1 and
        // sid s1 gives .../report/login_game?game_id=G&xysdk_pid=C&uid=u1&sid=s1.
        String url = StringUtils.appendParams(StringUtils.appendParams(REPORT_URL + action,
                "game_id", XYConfig.gameId, "xysdk_pid", ChannelConfig.channelId), keyValues);
        Soul.<XYCommonResp<Object>>loopGet(url).execute(new JsonCallback<XYCommonResp<Object>>(new TypeToken<XYCommonResp<Object>>() {
        }) {
            @Override
            public void onSuccess(Response<XYCommonResp<Object>> response) {
                // Only the server's msg is logged and its code is not checked, so a refused report
                // also lands here.
                LogUtil.d(action + " 上报: " + response.body().msg);
            }

            @Override
            public void onError(Response<XYCommonResp<Object>> response) {
                LogUtil.d(action + " 上报失败");
            }
        });
    }
}
