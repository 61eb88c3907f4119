/*
 * Keeps a rewarded ad of one name loaded and shows it on request. isReady checks the held ad
 * against its load time and, when that check fails, calls loadAd. The load callback stores the ad
 * with its time, or clears it on failure. showAd goes through isReady, wraps the caller's callback
 * in RewardedFullScreenCallback, shows the ad and drops its reference; that wrapper starts the
 * next load once the ad is on screen.
 */
package com.wa.sdk.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.wa.sdk.common.utils.LogUtil;

/**
 * One rewarded ad name of the config. Holds at most one loaded ad and replaces it when missing,
 * expired (base expiry, one hour) or just shown.
 */
public class RewardedAdUnit extends AdManagerBase {

    private final String adName;
    private RewardedAd rewardedAd;
    /**
     * Set before the asynchronous load and cleared in both load callbacks, so repeated isReady
     * calls do not start loads in parallel.
     */
    private boolean loading;
    /**
     * Zero until the first load succeeds; with no ad held, isCacheValid is false regardless of
     * this time.
     */
    private long loadTimeMillis;

    RewardedAdUnit(String adName) {
        this.adName = adName;
    }

    public String getAdName() {
        return adName;
    }

    private boolean isCacheValid() {
        // For example, an ad loaded at 10,000 ms with a 3,600,000 ms expiry counts as expired from
        // 3,610,001 ms on; the comparison is strict, so at exactly the expiry it is still valid.
        boolean isExpired = (System.currentTimeMillis() - loadTimeMillis) > getExpiryMillis();
        return rewardedAd != null && !isExpired;
    }

    /**
     * A false result also starts a load.
     */
    public boolean isReady() {
        boolean isReady = isCacheValid();
        if (!isReady) {
            loadAd();
        }
        return isReady;
    }

    public void loadAd() {
        // A disabled unit never loads, so isReady stays false and every showAd fails with code
        // 400.
        if (!isEnabled()) {
            LogUtil.e(AdMobLog.TAG, "Rewarded Ad(" + adName + ") Not Enable - loadAd().");
            return;
        }
        if (loading) {
            LogUtil.d(AdMobLog.TAG, "Rewarded Ad(" + adName + ") already loading ...");
            return;
        }
        // Set before RewardedAd.load, so a call that arrives before either callback returns early.
        loading = true;
        LogUtil.d(AdMobLog.TAG, "Rewarded Ad(" + adName + ") start load ...");
        RewardedAd.load(getContext(), getAdUnitId(), getAdRequest(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
                loading = false;
                loadTimeMillis = System.currentTimeMillis();
                LogUtil.d(AdMobLog.TAG, "Rewarded Ad(" + adName + ") load success, loadTime: " + loadTimeMillis);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                LogUtil.e(AdMobLog.TAG, "Rewarded Ad(" + adName + ") load failed: " + loadAdError);
                // A failed load leaves no ad; the next isReady or showAd starts another attempt.
                rewardedAd = null;
                loading = false;
            }
        });
    }

    /**
     * A unit without an ID or without a valid loaded ad fails with code 400; isReady has then
     * begun a load, so a later show may succeed.
     */
    public void showAd(Activity activity, String rewardName, FullScreenContentCallback callback,
                       OnUserEarnedRewardListener rewardListener) {
        if (!isReady()) {
            LogUtil.w(AdMobLog.TAG, "Rewarded Ad(" + adName + ") show failed, not ready.");
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(400, "Rewarded Ad(" + adName + ") is not ready", ""));
            }
            return;
        }
        // Set before show, so every event of this show goes through the wrapper to the caller's
        // callback.
        rewardedAd.setFullScreenContentCallback(new RewardedFullScreenCallback(callback));
        rewardedAd.show(activity, rewardItem -> {
            LogUtil.d(AdMobLog.TAG, "Rewarded Ad(" + adName + ") reward earned for " + rewardName);
            if (rewardListener != null) {
                rewardListener.onUserEarnedReward(rewardItem);
            }
        });
        // Cleared right after show, so the ad already shown is never offered again; the wrapper's
        // onAdShowedFullScreenContent loads its replacement.
        rewardedAd = null;
        LogUtil.d(AdMobLog.TAG, "Rewarded Ad(" + adName + ") start show.");
    }

    private class RewardedFullScreenCallback extends FullScreenCallbackDelegate {

        protected RewardedFullScreenCallback(FullScreenContentCallback callback) {
            super(callback);
        }

        @Override
        String getAdName() {
            return "Rewarded(" + adName + ")";
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // The caller hears of the show first, then the next ad is preloaded.
            super.onAdShowedFullScreenContent();
            loadAd();
        }
    }
}
