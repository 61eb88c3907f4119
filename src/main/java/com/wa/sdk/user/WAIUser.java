/*
 * Declares the user module's contract: login variants, account binding, switching and deletion,
 * real-name checks and observer registration. Only initialize, login, onActivityResult and
 * logout() are abstract; every other method has a default that does nothing or returns a fixed
 * value, so a subclass overrides just the features it supports. None of the default bodies invokes
 * the callback it receives, so a caller waiting on a reply gets none unless the method is
 * overridden.
 */
package com.wa.sdk.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WACertificationInfo;
import com.wa.sdk.user.model.WADeleteResult;
import com.wa.sdk.user.model.WAGameReviewCallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAShortUrlResult;
import com.wa.sdk.user.model.WAUser;
import com.wa.sdk.user.observer.WAUserObservable;
import com.wa.sdk.user.observer.WAUserObserver;

import java.util.List;
import java.util.Map;

/**
 * 用户模块接口类
 */
public abstract class WAIUser {

    /**
     * 初始化入口
     *
     * @param context 初始化Context
     */
    public abstract void initialize(Context context);


    /**
     * 初始化登陆入口UI
     */
    public void entryLoginInit(Context context, Intent intent) {
    }


    /**
     * 登录
     *
     * @param activity     当前Activity
     * @param openMyCenter 是否在登录时自动打开个人中心
     * @param callback     登录回调
     * @param orientation  屏幕方向
     */
    public abstract void login(Activity activity, boolean openMyCenter, WACallback<WALoginResult> callback, String orientation);

    /**
     * 对接新登录接口-有UI版
     *
     * @param activity     需要启动的Activity
     * @param openMyCenter 是否在登录时自动打开个人中心
     * @param callback     登录回调
     */
    public void loginUI(Activity activity, boolean openMyCenter, final WACallback<WALoginResult> callback) {
    }

    /**
     * 对接新登录接口-无UI版
     *
     * @param wnickname      用户昵称
     * @param serverId       服务器id
     * @param serverUserId   游戏内用户id
     * @param callback       登录回调
     * @param createTimeSecs 游戏角色创建时间(单位为秒)
     */
    public void loginWA(String wnickname, String serverId, String serverUserId, WACallback<WALoginResult> callback, String createTimeSecs, String access) {
    }


    /**
     * Returns null by default rather than the accounts passed in or an empty list, so callers must
     * null-check the result.
     */
    public List<WAUser> queryWAUserIdAndWaite(String serverId, final List<WAUser> accounts) {
        return null;

    }

    /**
     * Ignores both the activity and the data map unless overridden.
     */
    public void submitRoleData(Activity activity, Map<String, Object> data) {
    }

    /**
     * 打开切换账号管理界面
     */
    public void openAccountSwitchManager(Activity activity, WACallback<WALoginResult> callback) {
    }

    public void identityCheck(String realName, String realIdCard, WACallback<WAResult> callback) {
    }

    /**
     * 判断本地凭证中是否包含平台账号
     */
    public boolean isBoundPlatformAccount() {
        // Defaults to true, whereas canOpenRealNameAuth, canOpenAccountSwitch,
        // canOpenAccountManager and canCheckIdentity default to false.
        return true;
    }

    /**
     * This overload and the next take the server and user ids first, while the earlier loginWA
     * takes a nickname first; overriding one leaves the others as empty defaults.
     */
    public void loginWA(String serverId, String serverUserId, String token, WACallback<WALoginResult> callback, String debugCredential) {
    }

    public void loginWA(String serverId, String serverUserId, String accessToken, String accessId, String serverAuth, WACallback<WALoginResult> callback, String debugCredential) {
    }

    /**
     * Takes only a callback; the default neither creates an account nor replies.
     */
    public void createNewAccount(WACallback<WALoginResult> callback) {

    }

    /**
     * Abstract with no default, so every subclass decides which boolean to return for each request
     * code.
     */
    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

    public void clearLoginCache() {
    }


    /**
     * 查询当前登录玩家的授权信息
     */
    public void queryLoginUserAuthenticateState(final Activity activity, final WACallback<Integer> noticeListener) {
    }


    public void openCNAccountManager(final Activity activity, WAAccountCallback accountCallback) {

    }

    /**
     * 查询玩家账号信息
     *
     * @param multiAccount 是否查询多个账号
     */
    public void queryBoundAccount(boolean multiAccount, final WACallback<WAAccountResult> callback) {
    }


    public boolean canOpenRealNameAuth(Activity activity) {
        return false;

    }

    /**
     * Separate from the abstract logout() below; overriding one does not route calls to the other.
     */
    public void logout(Activity activity) {

    }

    public void unBindAccount(final String openId, final String platformId, final WACallback<WAResult> callback) {

    }


    public void cancelRequestDeleteAccount(String openId, final WACallback<WAResult> callback) {

    }

    public void openGameReview(Activity activity, WAGameReviewCallback callback) {
    }

    public void openAccountManager(Activity activity, WAAccountCallback accountCallback) {

    }

    public void openPrivacyAgreementWindow(Activity activity, WACallback<Boolean> callback) {

    }


    public boolean canOpenAccountSwitch() {
        return false;
    }


    public boolean canOpenAccountManager() {
        return false;
    }


    public void bindingAccount(Activity activity, String platformId, String accountToken, WABindCallback bindCallback) {
    }


    public void getAccountInfo(Activity mActivity, WACallback<WAUser> callback) {
    }


    public void openAccountCenter(Activity activity, WAAccountCallback callback) {

    }

    public void queryUserCertificationInfo(Activity activity, final WACallback<WACertificationInfo> callBack) {
    }


    public void openRealNameAuthManager(Activity activity, WACallback<WACertificationInfo> callback) {

    }


    public void getUserCenterNoticeData(final Activity activity, final WACallback<WAShortUrlResult> listener) {
    }


    public void showUserCenterNoticeUI(final Activity activity, final WACallback<WAShortUrlResult> callback) {
    }


    /**
     * 注册用户状态观察者
     */
    public void registerUserObserver(WAUserObserver observer) {

    }

    /**
     * 注销用户状态观察者
     */
    public void unregisterUserObserver(WAUserObserver observer) {

    }

    /**
     * Returns null by default while registerUserObserver and unregisterUserObserver do nothing, so
     * callers must check for null before using the result.
     */
    public WAUserObservable getUserObserver() {
        return null;
    }

    public boolean canCheckIdentity() {
        return false;
    }

    public abstract void logout();


    public void setSuspendWindowChangeAccountListener(Activity activity, final WACallback<WALoginResult> callback) {
    }


    public void hideFloatingButton() {
    }


    public void setSessionInvalidListener(WACallback<WAResult> callback) {
    }

    public void switchAccount(Activity activity, WACallback<WALoginResult> callback) {
    }


    public void requestDeleteAccountUI(Activity activity, WACallback<WAResult> callback) {
    }



    /**
     * Takes no Activity and reports a WADeleteResult, unlike requestDeleteAccountUI above; both
     * are empty by default.
     */
    public void requestDeleteAccount(WACallback<WADeleteResult> callback) {
    }

}
