/*
 * Keeps at most one loaded app-open ad and shows it on request. isReady answers whether the cached
 * ad exists and is within its expiry, and when it is not, it starts a new load. The loading flag
 * stops a second load from starting while one is in progress. showAd consumes the cached ad, and
 * the wrapped full-screen callback starts loading the next ad as soon as the current one is shown.
 */
package com.wa.sdk.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.wa.sdk.common.utils.LogUtil;

public class AppOpenAdManager extends AdManagerBase {

    private AppOpenAd appOpenAd;
    private boolean loading;
    private long loadTimeMillis;

    /**
     * App open ads stay valid four times longer than the default expiry.
     */
    @Override
    protected int getExpiryMillis() {
        // 3600000 × 4 = 14400000 ms, so an ad loaded at time t can still be shown at t plus four
        // hours and is reloaded after that.
        return super.getExpiryMillis() * 4;
    }

    /**
     * Check if ad exists and can be shown.
     */
    private boolean isCacheValid() {
        // Check if ad is expired.
        boolean isExpired = (System.currentTimeMillis() - loadTimeMillis) > getExpiryMillis();
        // Before the first load, loadTimeMillis is 0 but appOpenAd is still null, so the result is
        // false.
        boolean isReady = appOpenAd != null && !isExpired;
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
            LogUtil.e(AdMobLog.TAG, "AppOpenAd Not Enable - loadAd().");
            return;
        }

        // Both load callbacks clear this flag, so after a failed load the next isReady or showAd
        // call tries again.
        if (loading) {
            LogUtil.d(AdMobLog.TAG, "AppOpenAd already loading ...");
            return;
        }

        loading = true;
        LogUtil.d(AdMobLog.TAG, "AppOpenAd start load ...");

        AppOpenAd.AppOpenAdLoadCallback loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        // The new ad replaces any expired ad still held, and its load time
                        // restarts the four-hour window.
                        appOpenAd = ad;
                        loading = false;
                        loadTimeMillis = System.currentTimeMillis();
                        LogUtil.d(AdMobLog.TAG, "AppOpenAd load success, loadTime: " + loadTimeMillis);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        LogUtil.e(AdMobLog.TAG, "AppOpenAd load failed: " + loadAdError);
                        appOpenAd = null;
                        loading = false;
                    }
                };

        AppOpenAd.load(getContext(), getAdUnitId(), getAdRequest(), loadCallback);
    }

    public void showAd(Activity activity, FullScreenContentCallback callback) {

        if (!isEnabled()) {
            LogUtil.e(AdMobLog.TAG, "AppOpenAd Not Enable - showAd()");
            if (callback != null) {
                AdError adError = new AdError(400, "AppOpenAd Not Enable.", "");
                callback.onAdFailedToShowFullScreenContent(adError);
            }
            return;
        }
        // Only show the ad if one is loaded and not expired.
        if (isReady()) {
            // Set the fullscreen callback
            appOpenAd.setFullScreenContentCallback(
                    new AppOpenFullScreenCallback(callback));
            appOpenAd.show(activity);
            // Cleared right after show so the same ad is never shown twice. The showed callback,
            // or failing that the next isReady call, loads another.
            appOpenAd = null;
            LogUtil.d(AdMobLog.TAG, "AppOpenAd start show.");
        } else {
            LogUtil.w(AdMobLog.TAG, "AppOpenAd show failed, mAppOpenAd is " + appOpenAd
                    + ", mLastLoadedTime is " + loadTimeMillis + ", diffTime is " + (System.currentTimeMillis() - loadTimeMillis));
            if (callback != null) {
                AdError adError = new AdError(400, "AppOpenAd is not ready", "");
                callback.onAdFailedToShowFullScreenContent(adError);
            }
        }
    }

    private class AppOpenFullScreenCallback extends FullScreenCallbackDelegate {

        protected AppOpenFullScreenCallback(FullScreenContentCallback callback) {
            super(callback);
        }

        @Override
        String getAdName() {
            return "AppOpen";
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Called when fullscreen content is shown; preload the next ad.
            super.onAdShowedFullScreenContent();
            loadAd();
        }

    }
}
