/*
 * Stand-in for the Soul HTTP client that the SDK is built with: a small client handing each GET on
 * to okhttp, parsing the reply with Gson by the callback's TypeToken and calling back on the main
 * thread. The system property "soul.host" (e.g. http://127.0.0.1:8080), when set, replaces the
 * scheme and host of every URL, so the servers named in the code are reached on this machine.
 */
package com.ys.soul;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.ys.soul.callback.JsonCallback;
import com.ys.soul.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class Soul<T> {
    private static OkHttpClient client;
    private static Handler mainHandler;
    private static boolean debug;
    private final String url;

    private Soul(String url) {
        this.url = url;
    }

    public static void litBonfire(Application application, boolean debug) {
        client = new OkHttpClient();
        mainHandler = new Handler(Looper.getMainLooper());
        Soul.debug = debug;
    }

    public static <T> Soul<T> loopGet(String url) {
        return new Soul<>(url);
    }

    public void execute(final JsonCallback<T> callback) {
        String host = System.getProperty("soul.host");
        String target = host == null ? url : url.replaceFirst("^https?://[^/]+", host);
        if (debug) {
            System.out.println("Soul GET " + target);
        }
        client.newCall(new Request.Builder().url(target).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onError(new Response<>(null)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                T body = null;
                try (okhttp3.Response r = response) {
                    if (r.isSuccessful()) {
                        body = callback.convert(r.body().string());
                    }
                } catch (Exception ignored) {
                    // an unreadable or unparsable reply is an error like a failed call
                }
                final Response<T> result = new Response<>(body);
                mainHandler.post(() -> {
                    if (result.body() == null) {
                        callback.onError(result);
                    } else {
                        callback.onSuccess(result);
                    }
                });
            }
        });
    }
}
