/*
 * Runs third-party platform login for the WA SDK and hands the resulting platform credentials to
 * the WA user component. login reads the platform from a JSON extra and checks it against the
 * supported-platform map. It then either reuses the token stored in WALoginSession or opens
 * CustomTabLoginActivity for a web login. The web-login outcome arrives through a callback
 * registered under request code 1001, the same code used to start the activity. initialize must
 * run before login or logout, since both depend on the session and the WA user component it
 * creates.
 */
package com.wa.sdk.ghgl.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.ghgl.CustomTabLoginActivity;
import com.wa.sdk.ghgl.GhglConstants;
import com.wa.sdk.ghgl.WAGhglActivity;
import com.wa.sdk.track.LoginTrack;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.WALoginSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WAGhglUserImpl {

    /**
     * Maps integration keys to platform identifiers; holds exactly two entries, filled in the
     * constructor, and is only read afterwards.
     */
    private final Map platformAuthorizes = new HashMap();
    private Context appContext;
    private WAIUser waUser;
    private WALoginSession loginSession;
    /**
     * Set after the first initialize call even when no WA user component could be created, so
     * later calls never retry creating it.
     */
    private boolean initialized = false;

    /**
     * The holder class is loaded on first access, so the single instance is created lazily by the
     * class loader.
     */
    private static abstract class InstanceHolder {
        static final WAGhglUserImpl instance = new WAGhglUserImpl();
    }

    public static WAGhglUserImpl getInstance() {
        return InstanceHolder.instance;
    }

    private WAGhglUserImpl() {
        platformAuthorizes.put("GHG_INTEGRATION", "ghg");
        platformAuthorizes.put("R2_INTEGRATION", "r2");
    }

    /**
     * Returns "" for a null or empty key, but null for a non-empty key that has no entry, such as
     * "X".
     */
    public String getPlatformAuthorize(String platform) {
        if (TextUtils.isEmpty(platform)) {
            return "";
        }
        return (String) platformAuthorizes.get(platform);
    }

    /**
     * Only the first call has any effect; the application context is kept so that no Activity is
     * held by the singleton.
     */
    public void initialize(Context context) {
        if (initialized) return;
        appContext = context.getApplicationContext();
        loginSession = new WALoginSession(appContext);
        // May yield null when the WA core user component is not available; loginWithWa and logout
        // check for that case.
        waUser = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (waUser != null) {
            waUser.initialize(context);
        }
        initialized = true;
    }

    public boolean isSupportPlatform(String platform) {
        if (TextUtils.isEmpty(platform)) {
            return false;
        }
        // A platform counts as supported only when its mapped value is non-empty, so
        // "GHG_INTEGRATION" passes and any unmapped key fails.
        return !TextUtils.isEmpty((String) platformAuthorizes.get(platform));
    }

    /**
     * extra must be a JSON object carrying "platform" and optionally "realExtInfo". Malformed
     * JSON, or a call made before initialize, ends in the catch block with error 400.
     */
    public void login(Activity activity, boolean silent, WACallback<WALoginResult> callback, String extra) {
        String platform = "";
        try {
            JSONObject jsonObject = new JSONObject(extra);
            platform = jsonObject.optString("platform");
            String realExtInfo = jsonObject.optString("realExtInfo");
            LogUtil.d(GhglConstants.TAG, "Login Platform:" + platform + " , RealExtra:" + realExtInfo + " , extra:" + extra);
            if (!isSupportPlatform(platform)) {
                if (callback != null) {
                    callback.onError(400, "GHGL Login Not Support Platform：'" + platform + "'", null, null);
                }
                return;
            }
            // Silent logins are never reported to LoginTrack; the same rule holds in
            // postLoginTrack and in the error branch below.
            if (!silent) {
                LoginTrack.getInstance().ghwInitiatedPlatformLogin(appContext, platform);
            }
            String lastLoginPlatform = loginSession.getLastLoginPlatform();
            final String platformToken = loginSession.getPlatformToken();
            final String platformUserId = loginSession.getPlatformUserId();
            // Reuse the stored platform token instead of asking for authorization again
            final boolean loginStrategy = !silent && lastLoginPlatform.equals(platform) && !TextUtils.isEmpty(platformToken);
            if (loginStrategy) {
                LogUtil.i(GhglConstants.TAG, "--" + platform + " 无授权登录--");
                postLoginTrack(silent, appContext, platform, 200);
                loginWithWa(platform, platformUserId, platformToken, callback, realExtInfo);
            } else {
                WACallbackManager callbackManager = WACallbackManager.getInstance();
                final String finalPlatform = platform;
                // Handles the result delivered for request code 1001. It returns true only in the
                // silent success path and false in every other path.
                WACallbackManagerImpl.Callback callbackImpl = (resultCode, data) -> {
                    if (resultCode == Activity.RESULT_OK) {
                        if (data == null) {
                            if (callback != null) {
                                callback.onError(400, "web-login result data is null", null, null);
                            }
                            return false;
                        }
                        // On a silent login the caller receives only the platform token and
                        // platform name, with code 200, and no WA login is made.
                        WALoginResult resultData = (WALoginResult) data.getParcelableExtra("loginResult");
                        String authCode = resultData.getPlatformToken();
                        String userId = resultData.getPlatformUserId();
                        if (silent) {
                            if (callback != null) {
                                String message = "Login " + finalPlatform + " account success";
                                WALoginResult result = new WALoginResult("", "", "", authCode, finalPlatform);
                                result.setCode(200);
                                result.setMessage(message);
                                callback.onSuccess(200, message, result);
                            }
                            return true;
                        }
                        postLoginTrack(silent, appContext, finalPlatform, 200);
                        loginWithWa(finalPlatform, userId, authCode, callback, realExtInfo);
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        postLoginTrack(silent, appContext, finalPlatform, -100);
                        if (callback != null) {
                            callback.onCancel();
                        }
                    } else {
                        // For result codes other than OK or CANCELED, the error code falls back to
                        // 400 and the message to "" when the intent carries no loginResult.
                        WALoginResult result = data == null ? null : (WALoginResult) data.getParcelableExtra("loginResult");
                        int code = result == null ? 400 : result.getCode();
                        String message = result == null ? "" : result.getMessage();
                        if (!silent) {
                            LoginTrack.getInstance().ghwPostThirdPartyLogin(appContext, finalPlatform, "400", "code:" + code + ", message:" + message);
                        }
                        if (callback != null) {
                            callback.onError(code, message, result, null);
                        }
                    }
                    return false;
                };
                // Registered before the activity is started, so a result that arrives quickly
                // still finds its handler.
                callbackManager.registerCallbackImpl(1001, callbackImpl);
                startPlatformLogin(activity, platform, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(GhglConstants.TAG, LogUtil.getStackTrace(e));
            // The failure is tracked as -100, the same value used for a user cancel.
            postLoginTrack(silent, appContext, platform, -100);
            if (callback != null) {
                callback.onError(400, "Call Api with Exception:" + e.getMessage(), null, e);
            }
        }
    }

    public void logout() {
        // Does nothing before initialize, or when no WA user component exists.
        if (loginSession == null || waUser == null) return;
        WAGhglActivity.logout(appContext);
        String loginPlatform = loginSession.getLoginPlatform();
        // The WA account is logged out only when the current login platform is recognised as a
        // GHGL platform.
        if (WASdkProperties.getInstance().isGhglPlatform(loginPlatform)) {
            waUser.logout();
        }
    }

    /**
     * Wraps the caller's callback so results are forwarded unchanged. After an error is forwarded,
     * the session's platform login data is also reset.
     */
    private void loginWithWa(String platform, String userId, String authCode, final WACallback callback, String extInfo) {
        if (waUser == null) {
            if (callback != null) {
                callback.onError(400, "Dependence of WA Sdk, you need integrate WA Sdk first", null, null);
            }
            return;
        }
        WACallback loginCallback = new WACallback<WALoginResult>() {
            @Override
            public void onSuccess(int code, String message, WALoginResult result) {
                notifySuccess(code, message, result);
            }

            @Override
            public void onCancel() {
                notifyCancel();
            }

            @Override
            public void onError(int code, String message, WALoginResult waLoginResult, Throwable throwable) {
                notifyError(code, message, waLoginResult, throwable);
            }

            public void notifySuccess(int code, String message, WALoginResult result) {
                if (callback != null) {
                    callback.onSuccess(code, message, result);
                }
            }

            public void notifyCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            public void notifyError(int code, String message, WALoginResult result, Throwable e) {
                if (callback != null) {
                    callback.onError(code, message, result, e);
                }
                loginSession.resetPlatformLoginData();
            }
        };
        // The trailing argument is always passed as an empty string.
        waUser.loginWA(platform, userId, authCode, loginCallback, extInfo, "");
    }

    private void startPlatformLogin(Activity activity, String platform, WACallback callback) {
        launchPlatformLogin(activity, platform, callback);
    }

    /**
     * Converts the numeric result to a string, for example 200 becomes "200", and skips silent
     * logins.
     */
    private void postLoginTrack(boolean silent, Context context, String platform, int result) {
        if (!silent) {
            LoginTrack.getInstance().ghwPostThirdPartyLogin(context, platform, result + "");
        }
    }

    private void launchPlatformLogin(Activity activity, String platform, WACallback callback) {
        // A URL stored in a session for this platform takes precedence over the online client
        // parameter. If both are empty, the caller gets error 400 and no activity is started.
        String loginWay = new WALoginSession(activity).getPlatformLoginUrl(platform);
        String clientUrl = WASdkOnlineParameter.getInstance().getClientParameter().getPlatformLoginUrl();
        String loginUrl = TextUtils.isEmpty(loginWay) ? clientUrl : loginWay;
        LogUtil.d(GhglConstants.TAG, "loginUrl:" + loginUrl + ", loginWay:" + loginWay + ", client:" + clientUrl);
        if (TextUtils.isEmpty(loginUrl)) {
            if (callback != null) {
                callback.onError(400, "web-login url is empty:" + loginUrl, null, null);
            }
            return;
        }
        Intent intent = new Intent(activity, CustomTabLoginActivity.class);
        intent.putExtra("loginUrl", loginUrl);
        intent.putExtra("loginPlatform", platform);
        // Request code 1001 must match the code the result handler was registered under in login.
        activity.startActivityForResult(intent, 1001);
    }
}
