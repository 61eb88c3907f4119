/*
 * Process-wide entry point that starts the Google Mobile Ads SDK, loads ad unit IDs from the
 * server and then creates one manager per ad format. initialize runs MobileAds.initialize and then
 * fetchAdConfig. The AdConfigCallback it creates writes the package-private ID fields and, through
 * the listener, calls initManagers, and only then does ready become true. Each public show and
 * check method tests ready first: checks return false, shows report an AdError with code 400 to
 * the callback, and bindBannerAd instead queues its work in pendingActions until initManagers
 * drains the queue. reset returns this state to its starting values so initialize can run again.
 */
package com.wa.sdk.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.wa.sdk.common.http.HttpTask;
import com.wa.sdk.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.ListIterator;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdMobManager {
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile AdMobManager instance;

    /**
     * Set at the start of initialize, while ready is set only at its end. A call made between the
     * two is ignored by initialize, and the public methods still reject it.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private boolean ready = false;

    private BannerAdManager bannerManager;
    private InterstitialAdManager interstitialManager;
    private AppOpenAdManager appOpenManager;
    private RewardedAdManager rewardedManager;
    final LinkedHashMap<String, String> rewardedAdUnitIds = new LinkedHashMap<>();
    String bannerAdUnitId = "";
    String interstitialAdUnitId = "";
    String appOpenAdUnitId = "";

    /**
     * Delay for the next config retry. AdConfigCallback.onConfigError doubles it after each retry
     * it schedules, up to 30000 ms.
     */
    long retryDelayMs = 1000L;
    /**
     * Created lazily by AdConfigCallback on the main looper; message 100 is the pending config
     * retry.
     */
    Handler handler;
    // 缓存 pending 操作
    private final ArrayList<PendingAction> pendingActions = new ArrayList<>();

    /**
     * Read while the config response is parsed, so it takes effect only if set before initialize's
     * config request completes.
     */
    boolean testMode;

    private AdMobManager() {
    }


    public void reset(){
        initialized.set(false);
        ready = false;
        bannerAdUnitId = "";
        appOpenAdUnitId = "";
        interstitialAdUnitId = "";
        rewardedAdUnitIds.clear();
        pendingActions.clear();
        bannerManager = null;
        interstitialManager = null;
        appOpenManager = null;
        rewardedManager = null;
        retryDelayMs = 1000L;
        if(handler != null){
            // Removes any config retry still queued before the handler is dropped.
            handler.removeMessages(100);
            handler = null;
        }
        LogUtil.d(AdMobLog.TAG, "AdMob Manager", ".RESET.");
    }


    public static AdMobManager getInstance() {
        if (instance == null) {
            synchronized (AdMobManager.class) {
                if (instance == null) {
                    instance = new AdMobManager();
                }
            }
        }
        return instance;
    }



    public boolean isInterstitialAdReady() {
        if (!isInitialized()) {
            return false;
        }
        return interstitialManager.isReady();
    }

    public void showInterstitialAd(Activity activity, FullScreenContentCallback callback) {
        if (!isInitialized()) {
            if (callback != null) {
                AdError adError = new AdError(400, "AdMob not initialize.", "");
                callback.onAdFailedToShowFullScreenContent(adError);
            }
            return;
        }
        interstitialManager.showAd(activity, callback);
    }


    public void initialize(Context activity) {
        final Context applicationContext = activity.getApplicationContext();
        // getAndSet lets only the first call proceed, even when two threads call at once; later
        // calls only log until reset is called.
        if (initialized.getAndSet(true)) {
            LogUtil.d(AdMobLog.TAG, "AdMob Manager", "already initialized.");
            return;
        }
        // The managers are built only after both the SDK start-up and the config fetch succeed,
        // and they receive the application context rather than the Context passed in.
        MobileAds.initialize(activity, (status) -> {
            LogUtil.d(AdMobLog.TAG, "AdMob Manager", "MobileAds initialize success.");
            fetchAdConfig(() -> {
                initManagers(applicationContext);
            });
        });

    }

    private boolean isInitialized(){
        if (!ready) {
            LogUtil.w(AdMobLog.TAG, "AdMob Manager", "AdMob not initialize.");
        }
        return ready;
    }

    /**
     * Managers left from an earlier call are reused, and the current IDs are applied again. The
     * isReady calls on the interstitial and app-open managers are made for their side effect of
     * starting the first load when an ID is set.
     */
    private void initManagers(Context context) {
        if(bannerManager == null){
            bannerManager = new BannerAdManager();
        }
        bannerManager.setAdUnitId(bannerAdUnitId);

        if(interstitialManager == null){
            interstitialManager = new InterstitialAdManager();
        }
        interstitialManager.setContext(context);
        interstitialManager.setAdUnitId(interstitialAdUnitId);
        interstitialManager.isReady();

        if(appOpenManager == null){
            appOpenManager = new AppOpenAdManager();
        }
        appOpenManager.setContext(context);
        appOpenManager.setAdUnitId(appOpenAdUnitId);
        appOpenManager.isReady();

        if(rewardedManager == null){
            rewardedManager = new RewardedAdManager();
        }
        rewardedManager.init(context, rewardedAdUnitIds);

        // ready is set before the queue is drained, so each pending banner bind runs against the
        // manager just created. Each action is removed right after it runs.
        ready = true;
        for(ListIterator<PendingAction> it = pendingActions.listIterator(); it.hasNext();) {
            PendingAction pa = it.next();
            pa.run();
            it.remove();
        }
    }

    public void bindBannerAd(Activity activity, ViewGroup container) {
        if (isInitialized()) {
            bannerManager.bindBannerAd(activity, container);
        } else {
            LogUtil.d(AdMobLog.TAG, "AdMob Manager", "bindBannerAd start wait AdMob init...");
            // The lambda holds activity and container until initialization finishes; reset
            // discards it without running it.
            pendingActions.add(() -> {
                bannerManager.bindBannerAd(activity, container);
            });
        }
    }

    public boolean isAppOpenAdReady() {
        if (!isInitialized()) {
            return false;
        }
        return appOpenManager.isReady();
    }

    public void showAppOpenAd(Activity activity, FullScreenContentCallback callback) {
        if (!isInitialized()) {
            if (callback != null) {
                AdError adError = new AdError(400, "AdMob not initialize.", "");
                callback.onAdFailedToShowFullScreenContent(adError);
            }
            return;
        }
        appOpenManager.showAd(activity, callback);
    }

    public void showRewardedAd(Activity activity,
                               String entry,
                               String rewardName,
                               FullScreenContentCallback callback,
                               OnUserEarnedRewardListener rewardListener) {
        if (!isInitialized()) {
            if (callback != null) {
                AdError adError = new AdError(400, "AdMob not initialize.", "");
                callback.onAdFailedToShowFullScreenContent(adError);
            }
            return;
        }
        rewardedManager.showAd(activity, entry, rewardName, callback, rewardListener);
    }



    /**
     * The request parameters are built from an empty map. The listener is called only after a
     * fully parsed response, and failures go to AdConfigCallback's retry path.
     */
    void fetchAdConfig(AdConfigListener listener){
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        HashMap<String, Object> requestParams = HttpTask.getRequestParams(params, 1);
        HttpTask task = new HttpTask("/v1/ad_mob/get_ad_mob_config.do", requestParams, new AdConfigCallback(this, listener));
        task.execute();
    }



    public void setTestMode(boolean test) {
        testMode = test;
    }


    interface AdConfigListener{
        void onConfigLoaded();
    }



    private interface PendingAction {
        void run();
    }

}
