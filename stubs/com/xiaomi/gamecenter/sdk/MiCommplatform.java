/*
 * Stand-in for the Xiaomi game-center SDK's entry point (a sign-in and billing service that cannot
 * be had here). Login needs onUserAgreed first, as the real SDK does, then signs in one local account
 * and hands out a fresh session each time; checkSession lets the XY server replacement verify it.
 * Pay answers unpaid (-18003) unless a test sets payResult; exit answers 10001 (confirmed).
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MiCommplatform {
    private static final MiCommplatform instance = new MiCommplatform();
    private static final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** The code every pay answers with: unpaid. */
    public static int payResult = -18003;
    private final String localUid = String.valueOf(System.currentTimeMillis() % 100000000L);
    private Context agreed;

    public static MiCommplatform getInstance() {
        return instance;
    }

    public static boolean checkSession(String uid, String session) {
        return session != null && session.equals(sessions.get(uid));
    }

    public void onUserAgreed(Activity activity) {
        agreed = activity.getApplicationContext();
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        if (agreed != activity.getApplicationContext()) {
            listener.finishLoginProcess(-102, null);
            return;
        }
        String session = UUID.randomUUID().toString();
        sessions.put(localUid, session);
        listener.finishLoginProcess(0, new MiAccountInfo(localUid, session, "mi_" + localUid));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        listener.finishPayProcess(payResult);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(10001);
    }
}
