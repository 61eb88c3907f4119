/*
 * Turns the ad-configuration HTTP response into ad unit IDs on the shared AdMobManager and reports
 * completion through its AdConfigListener. onSuccess routes to onConfigResponse, which fills the
 * manager's banner, interstitial, app-open and rewarded IDs and then calls the listener. Request
 * errors and parse failures both go to onConfigError, which queues a delayed message on the
 * manager's handler and doubles the delay for next time. The manager's testMode must be set before
 * the response arrives for the fixed test IDs to be used.
 */
package com.wa.sdk.admob;

import android.os.Looper;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AdConfigCallback implements WACallback {
    final AdMobManager manager;
    final AdMobManager.AdConfigListener listener;

    AdConfigCallback(AdMobManager manager, AdMobManager.AdConfigListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onSuccess(int requestType, String url, Object originObject) {
      onConfigResponse(requestType, url, (WAResult) originObject);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(int requestType, String url, Object originObject, Throwable error) {
        onConfigError(requestType, url, (WAResult) originObject, error);
    }

    /**
     * Entries with an unknown or missing adType are skipped. A missing adUnitId yields an empty
     * ID, which AdManagerBase.isEnabled later treats as that ad format being disabled.
     */
    public void onConfigResponse(int requestType, String url, WAResult response) {
        JSONObject json = (JSONObject) response.getData();
        try {
            JSONArray dataArray = json.getJSONArray("data");
            // Only the rewarded map is emptied first; the other three IDs keep their earlier value
            // unless an entry of their type appears in the array.
            manager.rewardedAdUnitIds.clear();
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject configJson = dataArray.getJSONObject(i);
                String adName = configJson.optString("adName");
                String adUnitId = configJson.optString("adUnitId");
                int adType = configJson.optInt("adType");
                switch (adType) {
                    case 1:
                        manager.appOpenAdUnitId = manager.testMode ? "ca-app-pub-3940256099942544/9257395921" : adUnitId;
                        break;
                    case 2:
                        manager.bannerAdUnitId = manager.testMode ? "ca-app-pub-3940256099942544/9214589741" : adUnitId;
                        break;
                    case 3:
                        manager.interstitialAdUnitId = manager.testMode ? "ca-app-pub-3940256099942544/1033173712" : adUnitId;
                        break;
                    case 4:
                        // Rewarded IDs are keyed by adName, so a repeated adName keeps the ID from
                        // the later entry.
                        manager.rewardedAdUnitIds.put(adName, manager.testMode ? "ca-app-pub-3940256099942544/5224354917" : adUnitId);
                        break;
                }
            }

            // Reached only after the whole array parses. On a JSONException the listener is not
            // called; the request is retried as on a request error.
            listener.onConfigLoaded();
        } catch (JSONException e) {
            LogUtil.e(AdMobLog.TAG, "AdMob Manager", "httpGetAdsConfig ParseError:" + e);
            onConfigError(requestType, url, response, e);
        }

    }

    public void onConfigError(int requestType, String url, WAResult response, Throwable error) {
        if (manager.handler == null) {
            manager.handler = new RetryHandler(this, Looper.getMainLooper());
        }
        // At most one retry is queued at a time. A second error while message 100 is pending
        // neither posts again nor grows the delay.
        if (manager.handler.hasMessages(100)) {
            LogUtil.w(AdMobLog.TAG, "AdMob Manager", "GetAdsConfig request error, but hasMessage... ");
            return;
        }

        LogUtil.w(AdMobLog.TAG, "AdMob Manager", "GetAdsConfig request error, retry delay " + manager.retryDelayMs + "ms ... err:" + url);
        manager.handler.sendEmptyMessageDelayed(100, manager.retryDelayMs);
        // The delay just used is doubled and capped, giving 1000, 2000, 4000, 8000 and 16000 ms,
        // then 30000 ms for every later retry until AdMobManager.reset restores 1000.
        manager.retryDelayMs = Math.min(manager.retryDelayMs * 2, 30000L);
    }
}
