/*
 * Drives XYSdk end to end under Robolectric against a local XYServer. Each test gets a fresh
 * Activity and points the HTTP client at that server through the soul.host property. It then calls
 * the SDK as a game would and pumps the main looper until callbacks or server-side reports appear.
 * Result records callbacks as strings so an assert can compare a whole call list, and reports
 * filters what the server received by action. ChannelConfig, XYConfig and MiCommplatform.payResult
 * are static, which is why the recharge test restores payResult in a finally block.
 */
package com.xy.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xy.common.callback.XYCallback;
import com.xy.common.data.ChannelConfig;
import com.xy.common.data.XYConfig;
import com.xy.common.data.XYUserInfo;
import com.xy.fusion.game.BuildConfig;
import com.xy.fusion.game.GameApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import xyserver.XYServer;

/**
 * Robolectric supplies the Android classes and creates the Application, which the first test
 * asserts is GameApp.
 */
@RunWith(RobolectricTestRunner.class)
public class XYSdkTest {
    /**
     * The same singleton in every test, so any state its XYFunction keeps carries over between
     * calls.
     */
    private final XYSdk sdk = XYSdk.getInstance();
    private XYServer server;
    private ActivityController<Activity> controller;
    private Activity activity;

    /** Records each callback as "code msg"; onSuccess records 0 and keeps the bundle. */
    private static class Result implements XYCallback {
        /**
         * Each entry is "0" for success or "code msg" for failure, so toString gives, for example,
         * [-3 小米登录失败].
         */
        final List<String> calls = new ArrayList<>();
        Bundle bundle;

        @Override
        public void onSuccess(Bundle bundle) {
            this.bundle = bundle;
            calls.add("0");
        }

        @Override
        public void onFail(int code, String msg) {
            calls.add(code + " " + msg);
        }
    }

    @Before
    public void setUp() throws Exception {
        // The server shares the build's B_KEY; the wrong-key test shows that a mismatch is
        // refused.
        server = new XYServer(BuildConfig.B_KEY);
        // start(0) returns the port the server listens on, and soul.host makes the HTTP client
        // send every SDK request there instead of to the hosts in the code.
        System.setProperty("soul.host", "http://127.0.0.1:" + server.start(0));
        // setup() runs create, start and resume, so the online report with state 1 is already on
        // its way.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        System.clearProperty("soul.host");
        server.stop();
    }

    /**
     * Polls at most 500 times. Each pass runs the queued main-looper tasks and then sleeps 10 ms,
     * about five seconds in all. HTTP replies are posted to the main looper, so callbacks fire
     * only inside idle().
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a timeout fails the test instead of passing
        // silently.
        assertTrue("timed out", done.getAsBoolean());
    }

    private List<Map<String, String>> reports(String action) {
        // Each server report is a map of its query fields, with its kind under "action".
        return server.reports().stream().filter(r -> action.equals(r.get("action"))).collect(Collectors.toList());
    }

    private Map<String, String> awaitReport(String action) throws InterruptedException {
        await(() -> !reports(action).isEmpty());
        // Returns the first report of that action; later ones are not looked at.
        return reports(action).get(0);
    }

    private Result call(Consumer<Result> game) throws InterruptedException {
        Result result = new Result();
        // The lambda must lead to at least one callback, or await fails with "timed out".
        game.accept(result);
        await(() -> !result.calls.isEmpty());
        return result;
    }

    /**
     * onCreate comes first because login without it fails with -3, as
     * loginNeedsOnCreateThenGivesServerUser shows.
     */
    private String login() throws InterruptedException {
        sdk.onCreate(activity, null);
        Result result = call(r -> sdk.login(activity, r));
        assertEquals("[0]", result.calls.toString());
        // The XY uid is read from the Serializable "user" entry of the success Bundle.
        return ((XYUserInfo) result.bundle.getSerializable("user")).uid;
    }

    /**
     * Pairs become String extras; an odd count throws on the last key.
     */
    private static Bundle bundle(String... keyValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        return bundle;
    }

    @Test
    public void startFillsConfigFromGameApp() {
        // These values come from GameApp's startup, before any SDK call in this test.
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApp);
        assertTrue(ChannelConfig.isXYPlat);
        assertEquals(BuildConfig.channelId, ChannelConfig.channelId);
        assertEquals(BuildConfig.cAppId, XYConfig.appId);
        assertEquals(BuildConfig.B_KEY, XYConfig.verify_KEY);
        assertEquals(BuildConfig.gameId, XYConfig.gameId);
    }

    @Test
    public void activityStartAndStopReportOnlineTime() throws InterruptedException {
        // After setup, pause and stop give two online reports: state 1 from the start and 0 from
        // the stop.
        controller.pause().stop();
        await(() -> reports("online").size() == 2);
        assertEquals("[1, 0]", reports("online").stream().map(r -> r.get("state")).collect(Collectors.toList()).toString());
    }

    @Test
    public void initReportsPlatformOrChannel() throws InterruptedException {
        // isXYPlat is true here, so init reports xy_init. Setting it to false makes the next init
        // report channel_init instead, and that report carries the channel id as xysdk_pid.
        sdk.init(activity, false, new Bundle(), null);
        assertEquals(BuildConfig.gameId, awaitReport("xy_init").get("game_id"));
        ChannelConfig.isXYPlat = false;
        sdk.init(activity, false, new Bundle(), null);
        assertEquals(BuildConfig.channelId, awaitReport("channel_init").get("xysdk_pid"));
    }

    @Test
    public void loginNeedsOnCreateThenGivesServerUser() throws InterruptedException {
        // Without onCreate, login fails with -3. The two later logins return the same XY uid, even
        // though each platform login hands out a new session.
        assertEquals("[-3 小米登录失败]", call(r -> sdk.login(activity, r)).calls.toString());
        String xyUid = login();
        assertTrue(xyUid.startsWith("xy"));
        assertEquals(xyUid, login());
    }

    @Test
    public void loginRefusedByServerGivesItsMessage() throws InterruptedException {
        // A verify_KEY unlike the server's makes the server refuse, and the game gets -1 with the
        // server's message appended.
        XYConfig.verify_KEY = "wrong";
        sdk.onCreate(activity, null);
        assertEquals("[-1 小米账号验证异常：参数解密失败]", call(r -> sdk.login(activity, r)).calls.toString());
    }

    @Test
    public void logoutAnswersThroughLoginCallback() throws InterruptedException {
        // The logout result, -6, arrives as the second call on the callback given to login; the
        // callback passed to logout is not checked.
        sdk.onCreate(activity, null);
        Result loginResult = call(r -> sdk.login(activity, r));
        sdk.logout(activity, new Result());
        assertEquals("-6 登出成功", loginResult.calls.get(1));
    }

    @Test
    public void rechargeUnpaidPaidAndRefused() throws InterruptedException {
        // uid is the XY uid from login; the last step shows the order server rejects a uid it does
        // not know.
        Bundle order = bundle("uid", login(), "amount", "6", "sid", "1", "order_id", "cp1", "game_uid", "r1",
                "product_id", "p1", "plat_id", "1", "gid", BuildConfig.gameId);
        // payResult starts at -18003 (unpaid), so the game gets -102.
        assertEquals("[-102 购买失败]", call(r -> sdk.recharge(activity, order, r)).calls.toString());
        // 0 makes the platform report payment complete. The finally block puts back -18003 so the
        // later calls and other tests see unpaid again.
        MiCommplatform.payResult = 0;
        try {
            Result paid = call(r -> sdk.recharge(activity, order, r));
            assertEquals("[0]", paid.calls.toString());
            assertEquals(0, paid.bundle.getInt("code"));
            // The same order with amount "6.00" must also succeed.
            order.putString("amount", "6.00");
            assertEquals("[0]", call(r -> sdk.recharge(activity, order, r)).calls.toString());
        } finally {
            MiCommplatform.payResult = -18003;
        }
        // With an unknown uid the order request itself fails, so the game gets -101 and payment
        // never starts.
        order.putString("uid", "nobody");
        assertEquals("[-101 获取支付参数失败]", call(r -> sdk.recharge(activity, order, r)).calls.toString());
    }

    @Test
    public void roleReportsOnPlatformUseXyUid() throws InterruptedException {
        // On the platform path the reports carry the XY uid from login, not the game's uid game7,
        // and no dana report is sent.
        String xyUid = login();
        Bundle role = bundle("uid", "game7", "sid", "s1", "role_id", "r1", "role_name", "hero", "rank", "5");
        sdk.loadGameInfo(activity, role);
        sdk.createRoleInfo(activity, role);
        sdk.upgradeRoleInfo(activity, role);
        sdk.registerInfo(activity, role);
        assertEquals(xyUid, awaitReport("login_game").get("uid"));
        Map<String, String> play = awaitReport("play_log");
        assertEquals("hero 5", play.get("role_name") + " " + play.get("rank"));
        assertEquals("r1", awaitReport("create_role").get("role_id"));
        assertEquals("5", awaitReport("role_grade").get("rank"));
        assertFalse(server.reports().stream().anyMatch(r -> r.get("action").startsWith("dana")));
    }

    @Test
    public void roleReportsOnChannelUseGameUid() throws InterruptedException {
        // With isXYPlat false, the dana reports carry the game's own uid and the channel id, and
        // no login_game report is sent.
        ChannelConfig.isXYPlat = false;
        Bundle role = bundle("uid", "game7", "sid", "s1", "role_id", "r1", "role_name", "hero", "rank", "5");
        sdk.loadGameInfo(activity, role);
        sdk.createRoleInfo(activity, role);
        sdk.registerInfo(activity, role);
        Map<String, String> login = awaitReport("dana_login");
        assertEquals("game7 r1 " + BuildConfig.channelId, login.get("uid") + " " + login.get("role_id") + " " + login.get("channel_id"));
        assertEquals("hero", awaitReport("dana_create_role").get("role_name"));
        assertEquals("game7", awaitReport("dana_register").get("uid"));
        assertTrue(reports("login_game").isEmpty());
    }

    @Test
    public void exitConfirmedFinishesActivity() {
        // The platform confirms exit (10001), so onKeyDown returns false and the Activity is
        // finishing.
        assertFalse(sdk.onKeyDown(activity, KeyEvent.KEYCODE_BACK, null));
        assertTrue(activity.isFinishing());
    }
}
