/*
 * Lets game code open the SDK user-center notice screen from any thread by posting the WAUserProxy
 * call to the activity's UI thread. Each of the three callback outcomes writes a single log line
 * and returns nothing to the caller.
 */
package com.teldaria.chaojitaiqiudashi.google;

import android.app.Activity;
import android.util.Log;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WAShortUrlResult;

/**
 * Opens the SDK's user-center notice screen on the UI thread; the outcome is only logged.
 */
public class WingUserCenter {
    /**
     * Serves both as the thread to post to and as the host of the screen.
     */
    private Activity activity;

    public WingUserCenter(Activity activity) {
        this.activity = activity;
    }

    public void showUserCenterNoticeUI() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The WAShortUrlResult on success and the throwable on error are not read; only
                // code and message are logged.
                WAUserProxy.showUserCenterNoticeUI(activity, new WACallback<WAShortUrlResult>() {
                    @Override
                    public void onSuccess(int code, String message, WAShortUrlResult result) {
                        Log.i("WingUserCenter", "user center shown: code:" + code + " message:" + message);
                    }

                    @Override
                    public void onCancel() {
                        Log.i("WingUserCenter", "user center cancelled");
                    }

                    @Override
                    public void onError(int code, String message, WAShortUrlResult result, Throwable throwable) {
                        Log.e("WingUserCenter", "user center failed: code:" + code + " message:" + message);
                    }
                });
            }
        });
    }
}
