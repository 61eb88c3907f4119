/*
 * Implements WAIAdMob by handing every ad call to the AdMobManager singleton and answering consent
 * calls directly from the User Messaging Platform. initialize must run first: it stores the
 * context that the consent checks read and initializes the manager.
 */
package com.wa.sdk.admob;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.wa.sdk.admob.model.WAAdMobAdsCallback;
import com.wa.sdk.common.model.WACallback;

/**
 * The ad component (platform "ADMOB", module "AD"): ads go to AdMobManager, consent to the User
 * Messaging Platform.
 */
public class WAAdMob implements WAIAdMob {
    /**
     * This is the application context, so holding it does not keep an activity alive. It stays
     * null until initialize runs, and checkUmpOptions reads it.
     */
    private Context context;

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
        // The manager gets the context as passed, not the application context stored above.
        AdMobManager.getInstance().initialize(context);
    }

    @Override
    public void setTest(boolean test) {
        AdMobManager.getInstance().setTestMode(test);
    }

    @Override
    public void bindBannerAd(Activity activity, ViewGroup container) {
        AdMobManager.getInstance().bindBannerAd(activity, container);
    }

    @Override
    public boolean checkInterstitialAdReady() {
        return AdMobManager.getInstance().isInterstitialAdReady();
    }

    @Override
    public void showInterstitialAd(Activity activity, WAAdMobAdsCallback callback) {
        AdMobManager.getInstance().showInterstitialAd(activity, callback);
    }

    @Override
    public boolean checkAppOpenAdReady() {
        return AdMobManager.getInstance().isAppOpenAdReady();
    }

    @Override
    public void showAppOpenAd(Activity activity, WAAdMobAdsCallback callback) {
        AdMobManager.getInstance().showAppOpenAd(activity, callback);
    }

    @Override
    public void showRewardedAd(Activity activity, String entry, String rewardName, WAAdMobAdsCallback callback,
                               OnUserEarnedRewardListener rewardListener) {
        AdMobManager.getInstance().showRewardedAd(activity, entry, rewardName, callback, rewardListener);
    }

    @Override
    public boolean checkUmpOptions() {
        // Only REQUIRED yields true. NOT_REQUIRED yields false, and so does UNKNOWN, the status
        // before consent information is updated.
        return UserMessagingPlatform.getConsentInformation(context).getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    @Override
    public void showUmpOptions(Activity activity, WACallback callback) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, formError -> {
            // A null error means the form closed normally, reported as code 200. Otherwise the
            // form error's code and message go to onError with no result and no throwable.
            if (formError == null) {
                callback.onSuccess(200, "Privacy options form dismissed", null);
            } else {
                callback.onError(formError.getErrorCode(), formError.getMessage(), null, null);
            }
        });
    }

    /**
     * The consent information needs no update step here, so the callback hears at once whether
     * privacy options are required.
     */
    @Override
    public void addUmpInitCallback(WACallback callback) {
        // The result slot carries the Boolean from checkUmpOptions rather than a result object.
        callback.onSuccess(200, "UMP initialized", checkUmpOptions());
    }
}
