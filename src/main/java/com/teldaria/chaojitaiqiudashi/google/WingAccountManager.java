/*
 * Bridges the game's JavaScript side to the WA SDK account features: opening the account manager,
 * binding an account and querying bound accounts. Each public method posts its SDK call to the
 * activity's UI thread. Results that are reported return to JavaScript through the activity's
 * callJs, which takes a function name and a JSONArray of arguments. Binding results and
 * bound-account or real-name changes are received but not forwarded.
 */
package com.teldaria.chaojitaiqiudashi.google;

import android.app.Activity;
import android.util.Log;

import com.teldaria.GameScreen;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.user.model.WACertificationInfo;
import com.wa.sdk.user.model.WALoginResult;

import java.util.List;

import org.json.JSONArray;

/**
 * The type bound requires one object that is both an Activity, for runOnUiThread and as the SDK's
 * context, and a GameScreen, for callJs.
 */
public class WingAccountManager<A extends Activity & GameScreen> {

    private A activity;

    public WingAccountManager(A activity) {
        this.activity = activity;
    }

    public void openWingAccountManager() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("WingAccountManager","打开用户管理界面");
                WAUserProxy.openAccountManager(activity, new WAAccountCallback() {
                    @Override
                    public void onLoginAccountChanged(WALoginResult waLoginResult) {
                        // With a null result, token and userId stay empty, so the array still has
                        // three elements: token, userId and an empty third string.
                        String token = "";
                        String userId = "";
                        if(waLoginResult != null){
                            token = waLoginResult.getToken();
                            userId = waLoginResult.getUserId();
                        }
                        Log.i("MainActivity","切换账号：userId:"+userId);
                        //回调到js
                        JSONArray array = new JSONArray();
                        array.put(token);
                        array.put(userId);
                        array.put("");
                        activity.callJs("nativeWingOpenAccountManagerRet",array);
                    }

                    // Bound-account changes are accepted with an empty body, so nothing reaches
                    // JavaScript.
                    @Override
                    public void onBoundAccountChanged(boolean b, WABindResult waBindResult) {

                    }

                    // Real-name changes are likewise dropped without a call to JavaScript.
                    @Override
                    public void onRealNameAuthChanged(WAResult<WACertificationInfo> waResult) {

                    }
                });
            }
        });
    }

    /**
     * Starts binding visitorUserId to the given platform; every callback below has an empty body,
     * so the outcome is not reported to JavaScript.
     */
    public void bindingAccount(String platform,String visitorUserId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WAUserProxy.bindingAccount(activity,platform,visitorUserId, new WABindCallback() {
                    @Override
                    public void onSuccess(int i, String s, WABindResult waBindResult) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(int i, String s, WABindResult waBindResult, Throwable throwable) {

                    }

                    @Override
                    public void onLoginAccount(String s) {

                    }

                    @Override
                    public void onBindingAccount(String s, String s1) {

                    }
                });
            }
        });
    }

    /**
     * Replies to JavaScript through nativeWingqueryBoundAccountRet on success, cancel and error
     * alike, so the caller gets an answer whichever callback the SDK invokes.
     */
    public void queryBoundAccount() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WAUserProxy.queryBoundAccount(new WACallback<WAAccountResult>() {
                    @Override
                    public void onSuccess(int i, String s, WAAccountResult waAccountResult) {
                        if(waAccountResult != null){
                            List<WAAccount> accounts = waAccountResult.getAccounts();
                            for (int j = 0; j < accounts.size(); j++) {
                                WAAccount account = accounts.get(j);
                            }
                        }
                        //回调到js
                        JSONArray array = new JSONArray();
                        // Success sends the same one-element array [""] as cancel, so JavaScript
                        // cannot tell the two apart from the arguments alone.
                        array.put("");
                        activity.callJs("nativeWingqueryBoundAccountRet",array);
                    }

                    @Override
                    public void onCancel() {
                        //回调到js
                        JSONArray array = new JSONArray();
                        array.put("");
                        activity.callJs("nativeWingqueryBoundAccountRet",array);
                    }

                    @Override
                    public void onError(int code, String message, WAAccountResult waAccountResult, Throwable throwable) {
                        //回调到js
                        JSONArray array = new JSONArray();
                        // Only the error path carries content, as
                        // "error: code:<code> message:<message>".
                        array.put("error: code:"+code+" message:"+message);
                        activity.callJs("nativeWingqueryBoundAccountRet",array);
                    }
                });
            }
        });
    }

}
