/*
 * Static facade that looks up the AdMob component through WAComponentFactory on each call and
 * forwards to it. Action methods pass a lambda that runs only when the component exists. Check
 * methods fetch the component without a caller and return false when it is absent. When the
 * component is unavailable, getAdMobComponent only logs an error, so the callbacks passed to the
 * show methods are not invoked.
 */
package com.wa.sdk.admob;

import android.app.Activity;
import android.view.ViewGroup;

import com.wa.sdk.admob.model.WAAdMobAdsCallback;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;

public class WAAdMobPublicProxy {
    public static void setTest(Activity context, boolean test){

        // Component setup is requested before the lookup here, which the other methods do not do.
        WASdkProperties.getInstance().initComponents(context);
        getAdMobComponent((mob) -> {
            mob.setTest(test);
        });

    }

    public static void bindBannerAd(Activity activity, ViewGroup banner_container) {
        getAdMobComponent((mob) -> {
            mob.bindBannerAd(activity, banner_container);
        });

    }


    public static boolean checkInterstitialAdReady() {
        WAIAdMob mob = getAdMobComponent(null);
        if(mob != null){
            return mob.checkInterstitialAdReady();
        }
        return false;

    }

    public static void showInterstitialAd(Activity activity, WAAdMobAdsCallback callback) {
        getAdMobComponent((mob) -> {
            mob.showInterstitialAd(activity, callback);
        });

    }

    public static boolean checkAppOpenAdReady() {
        WAIAdMob mob = getAdMobComponent(null);
        if(mob != null){
            return mob.checkAppOpenAdReady();
        }
        return false;

    }

    public static void showAppOpenAd(Activity activity, WAAdMobAdsCallback callback) {
        getAdMobComponent((mob) -> {
            mob.showAppOpenAd(activity, callback);
        });

    }

    public static void showRewardedAd(Activity activity, String entry, String rewardName, WAAdMobAdsCallback callback) {
        getAdMobComponent((mob) -> {
            // No reward listener is passed from this entry point; only the ad callback is
            // forwarded.
            mob.showRewardedAd(activity, entry, rewardName, callback, null);
        });

    }

    public static boolean checkUmpOptions() {
        WAIAdMob mob = getAdMobComponent(null);
        if(mob != null){
            return mob.checkUmpOptions();
        }
        return false;

    }

    public static void showUmpOptions(Activity activity, WACallback callback) {
        getAdMobComponent((mob) -> {
            mob.showUmpOptions(activity, callback);
        });

    }

    public static void addUmpInitCallback(WACallback callback) {
        getAdMobComponent((mob) -> {
            mob.addUmpInitCallback(callback);
        });

    }


    /**
     * Returns null after logging when the factory has no component. Otherwise a non-null caller is
     * run with the component before it is returned.
     */
    private static WAIAdMob getAdMobComponent(AdMobComponentCaller caller){
        WAIAdMob mob = (WAIAdMob) WAComponentFactory.createComponent("ADMOB", "AD");
        if (mob == null) {
            LogUtil.e("WA_INTERFACE_4.7.3", "admob module dose not supported, please implementation 'wa-sdk-admob'.");
            return mob;
        }
        if(caller != null){
            caller.call(mob);
        }
        return mob;
    }

    private interface AdMobComponentCaller {
        void call(WAIAdMob mob);
    }
}
