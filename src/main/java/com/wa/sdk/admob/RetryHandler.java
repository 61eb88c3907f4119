/*
 * Runs ad config retries on the given looper by calling back into the manager held by the
 * callback.
 */
package com.wa.sdk.admob;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wa.sdk.common.utils.LogUtil;

/**
 * Runs the ad config retries that AdConfigCallback schedules as message 100.
 */
class RetryHandler extends Handler {
    private final AdConfigCallback callback;

    RetryHandler(AdConfigCallback callback, Looper looper) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message code is ignored, and the retry reuses the callback's original
        // listener.
        if (msg.what == 100) {
            LogUtil.d(AdMobLog.TAG, "AdMob Manager", "GetAdsConfig retry ...");
            callback.manager.fetchAdConfig(callback.listener);
        }
    }
}
