/*
 * Opens the WA SDK AiHelp customer-service and game-review screens from the game, each on the
 * activity's UI thread. The AiHelp calls only log, or do nothing at all, when the SDK reports the
 * service as disabled. Game-review outcomes return to JavaScript through the activity's callJs as
 * a two-element array.
 */
package com.teldaria.chaojitaiqiudashi.google;

import android.app.Activity;
import android.util.Log;

import com.teldaria.GameScreen;
import com.wa.sdk.csc.WACscProxy;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WAGameReviewCallback;

import org.json.JSONArray;

/**
 * Needs one object that is an Activity, for the UI thread and SDK context, and a GameScreen, for
 * callJs.
 */
public class WingAiHelp<A extends Activity & GameScreen> {
    private A activity;

    public WingAiHelp(A activity) {
        this.activity = activity;
    }

    public void openAiHelp(String language) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (WACscProxy.isOpenAiHelp()) {
                    // The language is set right before the review AiHelp screen is opened.
                    WACscProxy.setSDKLanguage(language);
                    WACscProxy.openGameReviewAiHelp();
                } else {
                    Log.i("WingAiHelp","当前未开启客服功能");
                }
            }
        });
    }

    public void setLanguage(String language) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the service is disabled, nothing is logged and the language is not set.
                if (WACscProxy.isOpenAiHelp()) {
                    Log.i("WingAiHelp", language);
                    WACscProxy.setSDKLanguage(language);
                }
            }
        });
    }

    public void openGameReview() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every outcome calls nativeWingOpenGameReviewRet with two strings. An error
                // leaves the first empty and puts code and message in the second. The other three
                // outcomes put a fixed result text first and leave the second empty.
                WAUserProxy.openGameReview(activity, new WAGameReviewCallback() {
                    @Override
                    public void onError(int code, String message) {
                        //回调到js
                        String res = "打开游戏评价失败："+code+","+message;
                        JSONArray array = new JSONArray();
                        array.put("");
                        array.put(res);
                        activity.callJs("nativeWingOpenGameReviewRet", array);
                    }

                    @Override
                    public void onReject() {
                        //回调到js
                        JSONArray array = new JSONArray();
                        array.put("游戏评价结果：不，谢谢！");
                        array.put("");
                        activity.callJs("nativeWingOpenGameReviewRet", array);
                    }

                    @Override
                    public void onOpenAiHelp() {
                        //回调到js
                        JSONArray array = new JSONArray();
                        array.put("游戏评价结果：我要提意见");
                        array.put("");
                        activity.callJs("nativeWingOpenGameReviewRet", array);
                    }

                    @Override
                    public void onReviewComplete() {
                        //回调到js
                        JSONArray array = new JSONArray();
                        array.put("游戏评价结果：提交好评");
                        array.put("");
                        activity.callJs("nativeWingOpenGameReviewRet", array);
                    }
                });
            }
        });
    }

}
