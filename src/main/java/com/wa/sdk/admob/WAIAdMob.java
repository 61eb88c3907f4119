package com.wa.sdk.admob;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.wa.sdk.admob.model.WAAdMobAdsCallback;
import com.wa.sdk.common.model.WACallback;

/**
 * The ad ("AD") component's interface, as WAAdMobPublicProxy uses it.
 */
public interface WAIAdMob {

    void setTest(boolean test);

    void bindBannerAd(Activity activity, ViewGroup container);

    boolean checkInterstitialAdReady();

    void showInterstitialAd(Activity activity, WAAdMobAdsCallback callback);

    boolean checkAppOpenAdReady();

    void showAppOpenAd(Activity activity, WAAdMobAdsCallback callback);

    void showRewardedAd(Activity activity, String entry, String rewardName, WAAdMobAdsCallback callback,
                        OnUserEarnedRewardListener rewardListener);

    /**
     * Whether the consent privacy options must be offered to the user.
     */
    boolean checkUmpOptions();

    void showUmpOptions(Activity activity, WACallback callback);

    void addUmpInitCallback(WACallback callback);
}
