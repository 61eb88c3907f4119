/*
 * Bridges the game's JavaScript to a rewarded-ad and consent (UMP) SDK proxy. The host activity
 * must also be a GameScreen, whose callJs carries results back to the page. showRewardedAd maps a
 * game event name to an ad unit ID, shows the ad, and on dismissal or failure reports [success,
 * message] to "nativeWingShowRewardedAdRet". checkUmpOptions reports whether the consent options
 * can be shown. A busy flag ignores new ad requests until the current one ends.
 */
package com.teldaria;

import android.app.Activity;
import com.google.android.gms.ads.AdError;
import com.wa.sdk.admob.WAAdMobPublicProxy;
import com.wa.sdk.admob.model.WAAdMobAdsCallback;
import com.wa.sdk.common.model.WACallback;

import org.json.JSONArray;

public class WingSdkAd<A extends Activity & GameScreen> {
    private A activity;
    private boolean isShowRewardedAd=false;
    public WingSdkAd(A activity) {
        this.activity = activity;
    }


    public static void initAdSdk(Activity launchActivity){
        _isPublish = true;
        // _isPublish is set to true just before this call, so test mode is passed as false here.
        WAAdMobPublicProxy.setTest(launchActivity, !_isPublish);
    }
    private static boolean _isPublish = false;

    public void showRewardedAd(String eventName,String eventParams) {
        // The busy flag is cleared only in the dismissed and failed callbacks. Until one of them
        // fires, every new request is silently ignored.
        if(isShowRewardedAd){
            return;
        }
        isShowRewardedAd=true;
        String adUnitId;
        // The substring tests come first and win. "PLAYER_REVIVE" maps to Reward_fuhuo,
        // "SHARE_AD_9" falls back to Reward_1, and any unmatched name also uses Reward_1.
        if (eventName.indexOf("REVIVE")>-1) {
            //复活
            adUnitId = "Reward_fuhuo";
        } else if (eventName.equals("SIGN_30_DAY")) {
            //每日签到广告
            adUnitId = "Reward_qiandao";
        } else if (eventName.indexOf("SHARE_AD_")>-1) {
            //分享
            if(eventName.equals("SHARE_AD_1")){
                adUnitId = "Reward_1";
            }else if(eventName.equals("SHARE_AD_2")){
                adUnitId = "Reward_2";
            }else if(eventName.equals("SHARE_AD_3")){
                adUnitId = "Reward_3";
            }else if(eventName.equals("SHARE_AD_4")){
                adUnitId = "Reward_4";
            }else{
                adUnitId = "Reward_1";//默认
            }
        } else if (eventName.equals("AD_AUTOSHOW")) {
            //免费抽奖广告
            adUnitId = "Reward_mianfeidajiang";
        } else if (eventName.equals("AD_REWAED")) {
            //广告抽奖
            adUnitId = "Reward_guanggaochoujiang";
        } else if (eventName.equals("AD_ENDLESS_GIFT")) {
            //无尽好礼广告
            adUnitId = "Reward_wujinhaoli";
        } else if (eventName.equals("AD_ACTVITY_SIGN")) {
            //活动签到
            adUnitId = "Reward_guanggaoqiandao";
        }else{
            adUnitId = "Reward_1";//默认
        }
        // 激励视频广告
        WAAdMobPublicProxy.showRewardedAd(activity, adUnitId,eventName+","+eventParams, new WAAdMobAdsCallback() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                //关闭广告
                super.onAdDismissedFullScreenContent();
                // A dismissal is reported to JavaScript as success with an empty message.
                sendMsgToJs(true,"");
                isShowRewardedAd=false;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // A failure passes false and the SDK's error message.
                sendMsgToJs(false,adError.getMessage());
                isShowRewardedAd=false;
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
            }
        });
    }

    public void checkUmpOptions(){
        // The result reaches JavaScript as a one-element array [canShow].
        boolean canShow = WAAdMobPublicProxy.checkUmpOptions();
        JSONArray data = new JSONArray();
        data.put(canShow);
        activity.callJs("nativeWingCheckUmpOptionsRet",data);
    }

    public void showUmpOptions(){
        // All callbacks are empty, so nothing about the consent form's outcome is sent to
        // JavaScript.
        WAAdMobPublicProxy.showUmpOptions(activity, new WACallback() {
            @Override
            public void onSuccess(int code, String msg, Object json) {
            }

            @Override
            public void onError(int code, String msg, Object json, Throwable throwable) {
            }

            @Override
            public void onCancel() {
            }
        });
    }


    private void sendMsgToJs(Boolean complete,String errorMessage){
        JSONArray data = new JSONArray();
        data.put(complete);
        // A null message is replaced with "", so the array always has exactly two entries.
        if(errorMessage!=null){
            data.put(errorMessage);
        }else{
            data.put("");
        }
        activity.callJs("nativeWingShowRewardedAdRet",data);
    }

}
