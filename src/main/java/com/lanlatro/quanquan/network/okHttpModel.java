/*
 * Sends GET or form POST requests asynchronously on one shared OkHttpClient, parses each response
 * body as a JSON object, and posts the outcome to a NetWorkListener on the main thread. Each
 * request ends in one posted callback: onSucceed with the JSON, the request code and a
 * CommonalityModel; onError on a network or read failure; or onFail for a bad URL, a non-2xx
 * reply, or a blank or non-JSON body.
 */
package com.lanlatro.quanquan.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanlatro.quanquan.base.BaseApplication;
import com.lanlatro.quanquan.bean.CommonalityModel;
import com.lanlatro.quanquan.utils.Constants;
import com.lanlatro.quanquan.utils.LogUtils;
import com.lanlatro.quanquan.weight.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * * @Description: 网络请求，结果在主线程回调 NetWorkListener
 */
public class okHttpModel {
    /**
     * One client serves every request, so connections and threads are shared; connecting times out
     * after 15 s and reading after 30 s.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * OkHttp callbacks run on its own threads; every listener call is posted through this
     * main-thread handler.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 公共参数，已登录时带上 token
     */
    public static Map<String, String> getParams() {
        // A new map is built on each call, so callers can add their own entries before passing it
        // to get or post.
        Map<String, String> params = new HashMap<>();
        Context context = BaseApplication.getContext();
        if (context != null) {
            String token = PreferenceUtils.getPrefString(context, Constants.TOKEN, "");
            // The token is added only when a non-empty one is stored; with no context or no token
            // the map is empty.
            if (token != null && token.length() > 0) {
                params.put("token", token);
            }
        }
        return params;
    }

    public static void get(String url, Map<String, String> params, int code, NetWorkListener listener) {
        get(url, params, code, listener, null);
    }

    /**
     * context 作为请求的 tag
     */
    public static void get(String url, Map<String, String> params, int code, NetWorkListener listener, Context context) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            LogUtils.e("bad url " + url);
            fail(listener);
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Each entry is appended URL-encoded after any query the URL already has.
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(builder.build()).tag(context).get().build();
        execute(request, code, listener);
    }

    /**
     * 表单提交
     */
    public static void post(String url, Map<String, String> params, int code, NetWorkListener listener) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            LogUtils.e("bad url " + url);
            fail(listener);
            return;
        }
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are sent as empty strings rather than passed to FormBody.
                body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        // Unlike get, no tag is set here.
        Request request = new Request.Builder().url(httpUrl).post(body.build()).build();
        execute(request, code, listener);
    }

    private static void execute(Request request, final int code, final NetWorkListener listener) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                LogUtils.e(call.request().url() + " " + e);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Stays null for a non-2xx status or a missing body, which leads to onFail below.
                String body = null;
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        body = response.body().string();
                    }
                } catch (IOException e) {
                    // A read failure is routed through onFailure, so the listener gets onError;
                    // the finally block still closes the response.
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                JSONObject json = null;
                // Example: an HTTP 500 reply leaves body null, so json stays null, the status is
                // logged and onFail is posted.
                if (body != null && body.trim().length() > 0) {
                    try {
                        json = new JSONObject(body);
                    } catch (JSONException e) {
                        LogUtils.e(call.request().url() + " " + e);
                    }
                }
                if (json == null) {
                    // The status code is held on the Response object, so it is still readable
                    // after close.
                    LogUtils.e(call.request().url() + " http " + response.code());
                    fail(listener);
                    return;
                }
                final JSONObject result = json;
                final CommonalityModel model = new CommonalityModel();
                model.setStatusCode(json.optString("statusCode"));
                // isNull covers both a missing key and a JSON null, which optString alone would
                // turn into the text null.
                model.setErrorDesc(json.isNull("errorDesc") ? "" : json.optString("errorDesc"));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSucceed(result, code, model);
                        }
                    }
                });
            }
        });
    }

    private static void fail(final NetWorkListener listener) {
        // Also posted on the bad-URL path, which runs on the caller's thread, so onFail always
        // arrives asynchronously on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFail();
                }
            }
        });
    }
}
