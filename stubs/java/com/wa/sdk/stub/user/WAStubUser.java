/*
 * Stand-in for the SDK's sign-in service, the "WINGA"/"USR" component (a remote account service
 * with its own screens, which is not rebuilt). Its "UI" calls complete at once: sign-in is a
 * guest sign-in whose user id is derived from the device's SDK client id, and the account switch
 * moves to the device's next guest account. Bound platforms are kept in memory. What the player
 * does on the sign-in screen and whether the service answers are the two states below.
 */
package com.wa.sdk.stub.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.user.model.WAGameReviewCallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAShortUrlResult;
import com.wa.sdk.user.observer.WAUserObservable;
import com.wa.sdk.user.observer.WAUserObserver;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WAStubUser extends WAIUser {
    private static final String TAG = "WAStubUser";
    public static final String PLATFORM_GUEST = "GUEST";
    private static final int CODE_OK = 200;
    private static final int CODE_NOT_LOGIN = 401;
    private static final int CODE_BAD_REQUEST = 400;
    private static final int CODE_UNAVAILABLE = 503;
    private static final String KEY_TOKEN = "wa_sdk_login_wa_token";
    private static final String KEY_ACCOUNT_INDEX = "stub_account_index";

    /**
     * The player closes the sign-in screen instead of signing in.
     */
    public static volatile boolean sPlayerClosesSignIn = false;
    /**
     * Whether the sign-in service answers; signing in fails while it does not.
     */
    public static volatile boolean sServiceReachable = true;

    private final WAUserObservable mObservable = new WAUserObservable();
    // user id -> (platform -> platform token)
    private final Map<String, Map<String, String>> mBound = new HashMap<>();
    private WASharedPrefHelper mLoginPrefs;
    private WALoginResult mLogin;

    @Override
    public void initialize(Context context) {
        mLoginPrefs = WASharedPrefHelper.newInstance(context, "wa_sdk_login_config");
    }

    @Override
    public void login(Activity activity, boolean openMyCenter, WACallback<WALoginResult> callback, String orientation) {
        if (!sServiceReachable) {
            callback.onError(CODE_UNAVAILABLE, "Sign-in service unreachable", null, null);
            return;
        }
        try {
            guestLogin(mLoginPrefs.getInt(KEY_ACCOUNT_INDEX, 0));
        } catch (NoSuchAlgorithmException e) {
            callback.onError(CODE_BAD_REQUEST, "Login failed: " + e.getMessage(), null, e);
            return;
        }
        callback.onSuccess(CODE_OK, "Login success", mLogin);
    }

    @Override
    public void loginUI(Activity activity, boolean openMyCenter, WACallback<WALoginResult> callback) {
        if (sPlayerClosesSignIn) {
            callback.onCancel();
            return;
        }
        login(activity, openMyCenter, callback, null);
    }

    /**
     * Signs in the device's guest account number index: the user id is taken from a hash of the
     * device's client id and index, the token is new on every sign-in.
     */
    private void guestLogin(int index) throws NoSuchAlgorithmException {
        String deviceId = WASdkProperties.getInstance().getClientId();
        String userId = String.valueOf(Long.parseLong(WAUtil.getMD5Hex(deviceId + "#" + index).substring(0, 12), 16));
        String token = WAUtil.getMD5Hex(userId + ":" + deviceId + ":" + System.nanoTime());
        String seenKey = "stub_login_" + userId;
        WALoginResult login = new WALoginResult();
        login.setUserId(userId);
        login.setToken(token);
        login.setPlatform(PLATFORM_GUEST);
        login.setPlatformUserId(deviceId);
        login.setIsGuestAccount(1);
        login.setIsBindAccount(boundOf(userId).isEmpty() ? 0 : 1);
        login.setFirstLogin(!mLoginPrefs.getBoolean(seenKey, false));
        mLoginPrefs.saveBoolean(seenKey, true);
        mLoginPrefs.saveString(KEY_TOKEN, token);
        mLogin = login;
        WASdkProperties.getInstance().setUserId(userId);
        LogUtil.w(TAG, "Signed in " + login);
    }

    private Map<String, String> boundOf(String userId) {
        Map<String, String> bound = mBound.get(userId);
        if (bound == null) {
            bound = new LinkedHashMap<>();
            mBound.put(userId, bound);
        }
        return bound;
    }

    @Override
    public void logout() {
        mLogin = null;
        mLoginPrefs.saveString(KEY_TOKEN, "");
        WASdkProperties.getInstance().logout();
        LogUtil.w(TAG, "Signed out");
    }

    /**
     * The delete request ends the device's current guest account: the next sign-in gets the next
     * one.
     */
    @Override
    public void requestDeleteAccountUI(Activity activity, WACallback<WAResult> callback) {
        if (mLogin == null) {
            callback.onError(CODE_NOT_LOGIN, "Not logged in", null, null);
            return;
        }
        mLoginPrefs.saveInt(KEY_ACCOUNT_INDEX, mLoginPrefs.getInt(KEY_ACCOUNT_INDEX, 0) + 1);
        LogUtil.w(TAG, "Delete requested for user " + mLogin.getUserId());
        callback.onSuccess(CODE_OK, "Delete account requested", new WAResult<>(CODE_OK, "Delete account requested", mLogin.getUserId()));
    }

    /**
     * The account manager switches to the device's next guest account.
     */
    @Override
    public void openAccountManager(Activity activity, WAAccountCallback accountCallback) {
        int index = mLoginPrefs.getInt(KEY_ACCOUNT_INDEX, 0) + 1;
        try {
            guestLogin(index);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(TAG, "Switch account failed: " + e);
            return;
        }
        mLoginPrefs.saveInt(KEY_ACCOUNT_INDEX, index);
        accountCallback.onLoginAccountChanged(mLogin);
    }

    @Override
    public void bindingAccount(Activity activity, String platformId, String accountToken, WABindCallback bindCallback) {
        if (mLogin == null) {
            bindCallback.onError(CODE_NOT_LOGIN, "Not logged in", null, null);
            return;
        }
        if (StringUtil.isEmpty(platformId)) {
            bindCallback.onError(CODE_BAD_REQUEST, "No platform to bind", null, null);
            return;
        }
        boundOf(mLogin.getUserId()).put(platformId, accountToken);
        mLogin.setIsBindAccount(1);
        bindCallback.onSuccess(CODE_OK, "Bind success", new WABindResult(platformId));
    }

    @Override
    public void queryBoundAccount(boolean multiAccount, WACallback<WAAccountResult> callback) {
        if (mLogin == null) {
            callback.onError(CODE_NOT_LOGIN, "Not logged in", null, null);
            return;
        }
        List<WAAccount> accounts = new ArrayList<>();
        for (Map.Entry<String, String> entry : boundOf(mLogin.getUserId()).entrySet()) {
            accounts.add(new WAAccount(entry.getKey(), entry.getValue()));
        }
        callback.onSuccess(CODE_OK, "Query success", new WAAccountResult(accounts));
    }

    /**
     * The user-center notices are those of the signed-in user.
     */
    @Override
    public void showUserCenterNoticeUI(Activity activity, WACallback<WAShortUrlResult> callback) {
        if (mLogin == null) {
            callback.onError(CODE_NOT_LOGIN, "Not logged in", null, null);
            return;
        }
        LogUtil.w(TAG, "User center notice shown for user " + mLogin.getUserId());
        callback.onSuccess(CODE_OK, "User center notice shown", new WAShortUrlResult());
    }

    /**
     * The player reviews the game; only a signed-in player can.
     */
    @Override
    public void openGameReview(Activity activity, WAGameReviewCallback callback) {
        if (mLogin == null) {
            callback.onError(CODE_NOT_LOGIN, "Not logged in");
            return;
        }
        LogUtil.w(TAG, "Game reviewed by user " + mLogin.getUserId());
        callback.onReviewComplete();
    }

    /**
     * This service starts no activities, so no result is its own.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void registerUserObserver(WAUserObserver observer) {
        mObservable.registerObserver(observer);
    }

    @Override
    public void unregisterUserObserver(WAUserObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    @Override
    public WAUserObservable getUserObserver() {
        return mObservable;
    }
}
