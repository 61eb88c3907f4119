/*
 * Keeps at most one loaded interstitial ad and shows it on request. isReady answers whether the
 * cached ad exists and is within the default one-hour expiry, and when it is not, it starts a new
 * load. The loading flag stops a second load from starting while one is in progress. showAd
 * consumes the cached ad, and the wrapped full-screen callback starts loading the next ad once the
 * current one is shown.
 */
package com.wa.sdk.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.wa.sdk.common.utils.LogUtil;

public class InterstitialAdManager extends AdManagerBase {

    private InterstitialAd interstitialAd;
    private boolean loading;
    private long loadTimeMillis;

    /**
     * Check if ad exists and can be shown.
     */
    private boolean isCacheValid() {
        // Check if ad is expired.
        boolean isExpired = (System.currentTimeMillis() - loadTimeMillis) > getExpiryMillis();
        // Valid for 3600000 ms after loading. An ad loaded at time t is rejected from t + 3600001
        // ms, and before the first load the null ad alone makes this false.
        boolean isReady = interstitialAd != null && !isExpired;
        return isReady;
    }

    public boolean isReady() {
        boolean isReady = isCacheValid();
        if (!isReady) {
            // A call that finds no valid ad starts a replacement load but still returns false for
            // this call.
            loadAd();
        }
        return isReady;
    }

    public void loadAd() {

        if (!isEnabled()) {
            LogUtil.e(AdMobLog.TAG, "InterstitialAd Not Enable - loadAd().");
            return;
        }

        // Both load callbacks clear this flag, so after a failed load the next isReady or showAd
        // call tries again.
        if (loading) {
            LogUtil.d(AdMobLog.TAG, "InterstitialAd already loading ...");
            return;
        }

        loading = true;
        LogUtil.d(AdMobLog.TAG, "InterstitialAd start load ...");

        InterstitialAdLoadCallback loadCallback =
                new InterstitialAdLoadCallback() {

                    // Called when an ad has finished loading
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // The new ad replaces any expired ad still held, and its load time
                        // restarts the one-hour window.
                        interstitialAd = ad;
                        loading = false;
                        loadTimeMillis = System.currentTimeMillis();
                        LogUtil.d(AdMobLog.TAG, "InterstitialAd load success, loadTime: " + loadTimeMillis);
                    }

                    // Called if an ad has failed to load
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        LogUtil.e(AdMobLog.TAG, "InterstitialAd load failed: " + loadAdError);
                        interstitialAd = null;
                        loading = false;
                    }
                };

        InterstitialAd.load(getContext(), getAdUnitId(), getAdRequest(), loadCallback);

    }

    public void showAd(Activity activity, FullScreenContentCallback callback) {

        if (!isEnabled()) {
            LogUtil.e(AdMobLog.TAG, "InterstitialAd Not Enable - showAd()");
            if (callback != null) {
                AdError adError = new AdError(400, "InterstitialAd Not Enable.", "");
                callback.onAdFailedToShowFullScreenContent(adError);
            }
            return;
        }
        // Only show the ad if one is loaded and not expired.
        if (isReady()) {
            // Set the fullscreen callback
            interstitialAd.setFullScreenContentCallback(
                    new InterstitialFullScreenCallback(callback));
            interstitialAd.show(activity);
            // Cleared right after show so the same ad is never shown twice. The showed callback,
            // or failing that the next isReady call, loads another.
            interstitialAd = null;
            LogUtil.d(AdMobLog.TAG, "InterstitialAd start show.");
        } else {
            LogUtil.w(AdMobLog.TAG, "InterstitialAd show failed, mInterstitialAd is " + interstitialAd
                    + ", mLastLoadedTime is " + loadTimeMillis + ", diffTime is " + (System.currentTimeMillis() - loadTimeMillis));
            if (callback != null) {
                AdError adError = new AdError(400, "InterstitialAd is not ready", "");
                callback.onAdFailedToShowFullScreenContent(adError);
            }
        }
    }

    /**
     * Uses "Interstitial" as the label in the base delegate's log lines and preloads the next ad
     * once one is shown.
     */
    private class InterstitialFullScreenCallback extends FullScreenCallbackDelegate {

        protected InterstitialFullScreenCallback(FullScreenContentCallback callback) {
            super(callback);
        }

        @Override
        String getAdName() {
            return "Interstitial";
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Called when fullscreen content is shown; preload the next ad.
            super.onAdShowedFullScreenContent();
            loadAd();
        }

    }
}
