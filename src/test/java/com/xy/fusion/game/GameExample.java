/*
 * Runs the whole SDK flow once, in the order a game would, against a local XYServer. It prints
 * each callback and every report the server received, for reading rather than asserting. Calls go
 * out in sequence, and settle pumps the main looper so asynchronous replies land before the next
 * step needs them. The uid that the role and order Bundles reuse is the one taken from the login
 * callback.
 */
package com.xy.fusion.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.xy.common.XYSdk;
import com.xy.common.callback.XYCallback;
import com.xy.common.data.XYUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import xyserver.XYServer;

/** Plays the game's part: each SDK call in the order a game makes them, printing each result. */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Starts empty and is set on login success; if login fails, the role and order use the empty
     * string.
     */
    private String uid = "";

    private XYCallback print(String step) {
        return new XYCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                // Only the login Bundle holds "user". Other successes print their msg, or uid=…
                // when there is none.
                if (bundle.getSerializable("user") != null) {
                    uid = ((XYUserInfo) bundle.getSerializable("user")).uid;
                }
                System.out.println(step + ": 0 " + bundle.getString("msg", "uid=" + uid));
            }

            @Override
            public void onFail(int code, String msg) {
                System.out.println(step + ": " + code + " " + msg);
            }
        };
    }

    /**
     * A fixed 50 passes of about 20 ms each, with no stop condition, so a reply slower than about
     * a second prints after later steps.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void play() throws Exception {
        XYServer server = new XYServer(BuildConfig.B_KEY);
        System.setProperty("soul.host", "http://127.0.0.1:" + server.start(0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XYSdk sdk = XYSdk.getInstance();
        // init runs before onCreate and login, and login runs before any role or order call, so
        // those calls carry the uid.
        sdk.init(activity, false, new Bundle(), null);
        sdk.onCreate(activity, null);
        sdk.login(activity, print("login"));
        settle();
        Bundle role = new Bundle();
        role.putString("uid", uid);
        role.putString("sid", "1");
        role.putString("role_id", "r1");
        role.putString("role_name", "hero");
        role.putString("rank", "1");
        sdk.createRoleInfo(activity, role);
        sdk.loadGameInfo(activity, role);
        sdk.upgradeRoleInfo(activity, role);
        // The order copies the role fields and adds amount and product.
        Bundle order = new Bundle(role);
        order.putString("amount", "6");
        order.putString("product_id", "p1");
        order.putString("product_name", "60 gems");
        sdk.recharge(activity, order, print("recharge"));
        settle();
        sdk.logout(activity, print("logout"));
        // The back key starts the exit flow, and the next line prints whether the Activity is
        // finishing.
        sdk.onKeyDown(activity, KeyEvent.KEYCODE_BACK, null);
        System.out.println("exit: finishing=" + activity.isFinishing());
        settle();
        for (Object report : server.reports()) {
            System.out.println("report: " + report);
        }
        server.stop();
    }
}
