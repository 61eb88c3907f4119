package com.wa.sdk.common.http;

import android.os.Handler;
import android.os.Looper;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One POST of form parameters to the SDK's HTTP API (the base URL joined with a path). The
 * callback gets, on the main thread, the HTTP status as code, the URL as message and a WAResult
 * whose data is the JSON answer: onSuccess for HTTP 200 with a JSON object, else onError.
 */
public class HttpTask {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String path;
    private final Map<String, Object> params;
    private final WACallback callback;

    public HttpTask(String path, Map<String, Object> params, WACallback callback) {
        this.path = path;
        this.params = params;
        this.callback = callback;
    }

    /**
     * The caller's parameters plus the SDK app id and the time in seconds; signType 1 also adds
     * "sign", the MD5 hex of app id + time + app key.
     */
    public static HashMap<String, Object> getRequestParams(Map<String, Object> params, int signType) {
        WASdkProperties properties = WASdkProperties.getInstance();
        HashMap<String, Object> requestParams = new HashMap<>(params);
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        requestParams.put("appId", properties.getSdkAppId());
        requestParams.put("ts", ts);
        if (signType == 1) {
            try {
                requestParams.put("sign", WAUtil.getMD5Hex(properties.getSdkAppId() + ts + properties.getSdkAppKey()));
            } catch (NoSuchAlgorithmException e) {
                LogUtil.e(LogUtil.TAG, "HttpTask", "sign failed: " + e);
            }
        }
        return requestParams;
    }

    public void execute() {
        String baseUrl = String.valueOf(WASdkProperties.getInstance().getSdkRequestBaseUrl());
        String url = baseUrl.replaceAll("/+$", "") + path;
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            body.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        Request request;
        try {
            request = new Request.Builder().url(url).post(body.build()).build();
        } catch (IllegalArgumentException e) {
            deliver(0, url, null, e);
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(0, url, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (response) {
                    deliver(response.code(), url, new JSONObject(response.body().string()), null);
                } catch (IOException | JSONException e) {
                    deliver(response.code(), url, null, e);
                }
            }
        });
    }

    private void deliver(int code, String url, JSONObject json, Throwable error) {
        WAResult<JSONObject> result = new WAResult<>(code, error == null ? "HTTP " + code : error.toString(), json);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (code == 200 && json != null) {
                callback.onSuccess(code, url, result);
            } else {
                callback.onError(code, url, result, error);
            }
        });
    }
}
