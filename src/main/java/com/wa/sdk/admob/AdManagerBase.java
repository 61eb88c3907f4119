/*
 * Shared base for the per-format ad managers. It holds the ad unit ID and Context that subclasses
 * pass to the Google Mobile Ads load calls, a single AdRequest reused for every load, and expiry
 * and timeout values that subclasses may override. Setting an ID logs a warning when it matches
 * the fixed test ID for the subclass's format, and an empty or null ID marks the format as
 * disabled. FullScreenCallbackDelegate wraps a caller's FullScreenContentCallback so each
 * full-screen event reaches it, with logging added under a name that each subclass supplies.
 */
package com.wa.sdk.admob;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.wa.sdk.common.utils.LogUtil;

public abstract class AdManagerBase {

    private String adUnitId;
    private Context context;

    /**
     * Built once while the object is constructed, so getRequestTimeoutMillis runs before any
     * subclass field is initialized; an override must return a constant rather than read instance
     * state. The default gives a 30000 ms HTTP timeout.
     */
    private final AdRequest adRequest = new AdRequest.Builder()
            .setHttpTimeoutMillis(getRequestTimeoutMillis())
            .build();

    /**
     * Set the ad unit ID.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        warnIfTestAdUnit(adUnitId);
    }

    /**
     * Get the ad unit ID.
     */
    public String getAdUnitId() {
        return adUnitId;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * The subclasses' load and show paths return early when this is false, and their show path
     * also reports a failure to the callback.
     */
    protected boolean isEnabled() {
        return !TextUtils.isEmpty(adUnitId);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Only logs; the ID is kept as given. Each branch compares against the test ID for the
     * concrete class, so an ID for another format does not trigger a warning.
     */
    private void warnIfTestAdUnit(String adUnitId) {
        if (this instanceof AppOpenAdManager) {
            String testId = "ca-app-pub-3940256099942544/9257395921";
            if (testId.equals(adUnitId)) {
                LogUtil.w(AdMobLog.TAG, "AppOpen Ad use test adUnitId");
            }
        } else if(this instanceof BannerAdManager){
            String testId = "ca-app-pub-3940256099942544/9214589741";
            if (testId.equals(adUnitId)) {
                LogUtil.w(AdMobLog.TAG, "Banner Ad use test adUnitId");
            }
        } else if(this instanceof  InterstitialAdManager){
            String testId = "ca-app-pub-3940256099942544/1033173712";
            if (testId.equals(adUnitId)) {
                LogUtil.w(AdMobLog.TAG, "Interstitial Ad use test adUnitId");
            }
        } else if (this instanceof RewardedAdUnit){
            String testId = "ca-app-pub-3940256099942544/5224354917";
            if (testId.equals(adUnitId)) {
                LogUtil.w(AdMobLog.TAG, "Rewarded Ad(" + ((RewardedAdUnit)this).getAdName() + ") use test adUnitId");
            }
        }
    }

    public AdRequest getAdRequest() {
        return adRequest;
    }

    /**
     * Get the expiry time for a show ad
     */
    protected int getExpiryMillis() {
        // One hour (3600000 ms). Subclasses compare it with the time elapsed since their ad
        // loaded, and AppOpenAdManager multiplies it by four.
        return 3600000;
    }

    /**
     * Get the request time out for ad requests
     */
    protected int getRequestTimeoutMillis() {
        return 30000;
    }

    /**
     * Each event is forwarded only when the wrapped callback is non-null, so callers may pass null
     * and still get the logging.
     */
    protected static abstract class FullScreenCallbackDelegate extends FullScreenContentCallback {

        private final FullScreenContentCallback callback;

        protected FullScreenCallbackDelegate(FullScreenContentCallback callback) {
            this.callback = callback;
        }
        abstract String getAdName();

        /**
         * Called when fullscreen content failed to show.
         */
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(adError);
            }
            // The caller is told about the failure before it is logged; getAdName() labels the log
            // line.
            LogUtil.e(AdMobLog.TAG, getAdName() + " show failed, Code: " + adError.getCode() + ", Message: " + adError.getMessage()
                    + ", Cause:" + adError.getCause());
        }

        /**
         * Called when fullscreen content is shown.
         */
        @Override
        public void onAdShowedFullScreenContent() {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
            LogUtil.d(AdMobLog.TAG, getAdName() + " show success.");
        }

        /**
         * Called when fullscreen content is dismissed.
         */
        @Override
        public void onAdDismissedFullScreenContent() {
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        }

        /**
         * Called when a click is recorded for an ad.
         */
        @Override
        public void onAdClicked() {
            if (callback != null) {
                callback.onAdClicked();
            }
        }

        /**
         * Called when an impression is recorded for an ad.
         */
        @Override
        public void onAdImpression() {
            if (callback != null) {
                callback.onAdImpression();
            }
        }
    }
}
