// Stand-in for the Google Mobile Ads SDK's loading and showing of full-screen ads (app open,
// interstitial, rewarded), shared by their stand-ins. Loads answer on the main looper: an ad for a
// non-empty unit id, a LoadAdError for an empty one. A show reports shown, runs the reward, and
// posts the dismissal on the main looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.function.Supplier;

public abstract class FullScreenAd {
    private FullScreenContentCallback fullScreenContentCallback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    protected static <T> void load(String adUnitId, AdLoadCallback<T> loadCallback, Supplier<T> newAd) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                loadCallback.onAdFailedToLoad(new LoadAdError(1, "Invalid request: empty ad unit id", "com.google.android.gms.ads"));
            } else {
                loadCallback.onAdLoaded(newAd.get());
            }
        });
    }

    protected void present(Runnable reward) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        if (reward != null) {
            reward.run();
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
