/*
 * Requests a pay order from the XY order server. startPay puts every order field on a GET as an
 * encoded query parameter. The asynchronous reply goes to the game's XYCallback: on success the
 * Bundle holds the order id, and on refusal the callback gets the server's code and message.
 */
package com.xy.common.util;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.xy.common.callback.XYCallback;
import com.xy.common.data.XYCommonResp;
import com.xy.common.network.StringUtils;
import com.ys.soul.Soul;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.model.Response;

/**
 * Description : 向 XY 订单服务器申请支付订单，成功时 Bundle 的 "orderId" 为 XY 订单号
 */
public class ChannelPayUtil {
    private static final String ORDER_URL = "https://sdk-pay.example/api/publishsdk/order/create";
    private static final ChannelPayUtil instance = new ChannelPayUtil();

    public static ChannelPayUtil getInstance() {
        return instance;
    }

    public void startPay(Activity activity, String gameId, String appId, String uid, String roleId,
                         String roleName, String productId, String sid,
                         String amount, String cpOrderId, String channel, String extra1, String extra2, String channelUid,
                         String packageName, final XYCallback callback) {
        // The pair order only shapes the URL. A null argument is sent as the text "null", not left
        // out.
        String url = StringUtils.appendParams(ORDER_URL, "game_id", gameId, "app_id", appId, "uid", uid,
                "role_id", roleId, "role_name", roleName, "product_id", productId, "sid", sid, "amount", amount,
                "cp_order_id", cpOrderId, "channel", channel, "extra1", extra1, "extra2", extra2,
                "channel_uid", channelUid, "package", packageName);
        // The TypeToken keeps the generic type XYCommonResp<String> past erasure so the JSON reply
        // parses into it; the callback fires when the reply arrives, after startPay has returned.
        Soul.<XYCommonResp<String>>loopGet(url).execute(new JsonCallback<XYCommonResp<String>>(new TypeToken<XYCommonResp<String>>() {
        }) {
            @Override
            public void onSuccess(Response<XYCommonResp<String>> response) {
                // Only code 0 counts as success. For any other code, the game gets the server's
                // own code and message.
                XYCommonResp<String> resp = response.body();
                if (resp.isSuccess()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", resp.result);
                    callback.onSuccess(bundle);
                } else {
                    callback.onFail(resp.code, resp.msg);
                }
            }

            @Override
            public void onError(Response<XYCommonResp<String>> response) {
                // A failed request reports -1 with a fixed message rather than a server code.
                callback.onFail(-1, "下单请求失败");
            }
        });
    }
}
