package com.wa.sdk.admob;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.wa.sdk.common.utils.LogUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps one RewardedAdUnit per rewarded ad name of the config and shows the ad of a name.
 */
public class RewardedAdManager {

    private final LinkedHashMap<String, RewardedAdUnit> units = new LinkedHashMap<>();

    /**
     * Units of names gone from the config are dropped, the others are kept and reconfigured.
     * Calling isReady starts each unit's first preload.
     */
    public void init(Context context, Map<String, String> adUnitIds) {
        units.keySet().retainAll(adUnitIds.keySet());
        for (Map.Entry<String, String> entry : adUnitIds.entrySet()) {
            RewardedAdUnit unit = units.get(entry.getKey());
            if (unit == null) {
                unit = new RewardedAdUnit(entry.getKey());
                units.put(entry.getKey(), unit);
            }
            unit.setContext(context);
            unit.setAdUnitId(entry.getValue());
            unit.isReady();
        }
    }

    /**
     * A name the config did not give fails at once with code 400.
     */
    public void showAd(Activity activity, String adName, String rewardName, FullScreenContentCallback callback,
                       OnUserEarnedRewardListener rewardListener) {
        RewardedAdUnit unit = units.get(adName);
        if (unit != null) {
            unit.showAd(activity, rewardName, callback, rewardListener);
            return;
        }
        LogUtil.e(AdMobLog.TAG, "Rewarded Ad(" + adName + ") Not Enable - showAd()");
        if (callback != null) {
            AdError adError = new AdError(400, "Rewarded Ad(" + adName + ") Not Enable.", "");
            callback.onAdFailedToShowFullScreenContent(adError);
        }
    }
}
