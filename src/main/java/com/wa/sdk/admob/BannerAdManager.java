package com.wa.sdk.admob;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.wa.sdk.common.utils.LogUtil;

/**
 * Puts a banner of the configured banner unit into a container, replacing what the container
 * held. The banner view refreshes itself, so nothing is cached here.
 */
public class BannerAdManager extends AdManagerBase {

    public void bindBannerAd(Activity activity, ViewGroup container) {
        if (!isEnabled()) {
            LogUtil.e(AdMobLog.TAG, "BannerAd Not Enable - bindBannerAd().");
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getAdUnitId());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                LogUtil.d(AdMobLog.TAG, "BannerAd load success.");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                LogUtil.e(AdMobLog.TAG, "BannerAd load failed: " + loadAdError);
            }
        });
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(getAdRequest());
        LogUtil.d(AdMobLog.TAG, "BannerAd start load ...");
    }
}
