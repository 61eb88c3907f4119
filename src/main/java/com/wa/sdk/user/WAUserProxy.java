/*
 * A static facade over the SDK's user-module components: most methods ask WAComponentFactory for
 * the component registered under a platform key and module "USR", cast it to WAIUser and forward
 * the call. Some methods always use the fixed key "WINGA". Others use the caller's platform
 * string, and logout and entryLoginInit fan out to every "USR" component listed by
 * WASdkProperties. When the factory returns null, a method reports this in one of three ways
 * depending on the method: an error code on the callback, a log line only, or a false return. The
 * class keeps no state of its own; shared configuration lives in the WASdkProperties singleton.
 */
package com.wa.sdk.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackWrapper;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WACPHelper;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WAICore;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WACertificationInfo;
import com.wa.sdk.user.model.WADeleteResult;
import com.wa.sdk.user.model.WAGameReviewCallback;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAShortUrlResult;
import com.wa.sdk.user.model.WAUser;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Has no fields and every shown method is static, so calls share state only through
 * WASdkProperties and whatever the factory hands back.
 */
public final class WAUserProxy {

    /**
     * 获取当前SDK执行渠道
     */
    public static String getCurrChannel() {
        // The map is keyed by channel name. The result is the first key outside the excluded set,
        // so when several keys qualify, the one returned is whichever the key set yields first.
        Map<String, WAComponent> components = WASdkProperties.getInstance().getComponentsByModule("USR");
        // An empty map returns "" straight away, so the manifest meta-data below is only read when
        // components exist but every key is excluded.
        if (components.isEmpty()) {
            return "";
        }
        Set<String> channels = components.keySet();
        for (String channel : channels) {
            // Example: keys {"WINGA", "QQ", "ABC"} return "ABC". Keys {"WINGA", "WECHAT"} match
            // nothing here and fall through to the manifest lookup.
            if (!channel.equals("WINGA") &&
                    !channel.equals("WECHAT") &&
                    !channel.equals("QQ")) {
                return channel;
            }
        }
        // The meta-data value is returned as is when non-empty; missing or empty meta-data ends in
        // "".
        String channelMark = WAUtil.getMataDataFromManifest(WASdkProperties.getInstance().getApplicationContext(), "com.wa.sdk.CHANNEL_CONFIG_MARK");
        if (!StringUtil.isEmpty(channelMark)) {
            return channelMark;
        }
        return "";
    }

    /**
     * 指定登录流程
     */
    public static void setLoginFlowType(int type) {
        // Only stores the type on the singleton; nothing in this class reads it back.
        WASdkProperties.getInstance().setLoginFlowType(type);
    }

    /**
     * 渠道登录接口
     */
    public static void login(Activity activity, final String plaf, final WACallback<WALoginResult> callback, String data) {
        // The component is chosen by the caller's platform key, so an unknown or unregistered key
        // ends in onError with -102 and no login attempt. A null callback is tolerated.
        WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent(plaf, "USR");
        if (accountManager == null) {
            if (callback != null) {
                callback.onError(-102, "Login api not supported for " + plaf + " platform : load api failed", null, null);
            }
            return;
        }
        // YSDK-prefixed keys and keys that WASdkProperties marks as multi-platform receive data
        // wrapped together with plaf by WAUtil.extraWrapper. All other platforms get data
        // unchanged. Both branches pass false as the second argument.
        if (plaf.startsWith("YSDK") || WASdkProperties.getInstance().isMultiPlatformModule(plaf)) {
            accountManager.login(activity, false, callback, WAUtil.extraWrapper(plaf, data));
        } else {
            accountManager.login(activity, false, callback, data);
        }
    }

    /**
     * 官方窗口登录接口
     */
    public static void loginUI(Activity activity, boolean enableCache, WACallback<WALoginResult> callback) {
        // Unlike login, this ignores the current channel and always goes to the "WINGA" component.
        WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (accountManager == null) {
            if (callback != null) {
                callback.onError(-102, "Login api not supported ui login : load api failed", null, null);
            }
            return;
        }
        // A false enableCache only triggers a debug tip; the value is still passed through
        // unchanged.
        if (!enableCache) {
            WACPHelper.tipsDebug("loginUI 方法 enableCache 当前为: " + enableCache + " , 建议设为 true");
        }
        accountManager.loginUI(activity, enableCache, callback);
    }

    /**
     * 清空登录缓存
     */
    public static void clearLoginCache() {
        // Silently does nothing when the component is unavailable; there is no callback to notify.
        WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (accountManager == null) {
            return;
        }
        accountManager.clearLoginCache();
    }

    /**
     * 渠道退出接口
     */
    public static void logout() {
        LogUtil.i("WA_INTERFACE_4.7.3", "退出登录");
        // Every "USR" component is recreated from its plaf and module and told to log out.
        // Components the factory cannot build are skipped, and no result is reported.
        Map<String, WAComponent> components = WASdkProperties.getInstance().getComponentsByModule("USR");
        Collection<WAComponent> values = components.values();
        for (WAComponent component : values) {
            WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
            if (accountManager != null) {
                accountManager.logout();
            }
        }
    }

    /**
     * 渠道退出接口
     */
    public static void logout(Activity activity) {
        // The tip is shown on every call, before the same fan-out as logout(), which here uses the
        // Activity overload on each component.
        WACPHelper.tipsDebug("logout 调用错误，国外建议使用无参方法 WAUserProxy.logout()");
        LogUtil.i("WA_INTERFACE_4.7.3", "退出登录-CN");
        Map<String, WAComponent> components = WASdkProperties.getInstance().getComponentsByModule("USR");
        Collection<WAComponent> values = components.values();
        for (WAComponent component : values) {
            WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
            if (accountManager != null) {
                accountManager.logout(activity);
            }
        }
    }

    /**
     * 绑定账号
     */
    public static void bindingAccount(final Activity act, String platformId, String accountToken, final WABindCallback callback) {
        // When the component is missing, the error is only logged, and only if a callback was
        // given; the callback itself is never notified, so callers should not wait on it.
        WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (accountManager == null) {
            if (callback != null) {
                LogUtil.e("WA_INTERFACE_4.7.3", "WAUserProxy--WA account manager not supported");
            }
            return;
        }
        accountManager.bindingAccount(act, platformId, accountToken, callback);
    }

    /**
     * 获取绑定账号列表
     */
    public static void queryBoundAccount(final WACallback<WAAccountResult> callback) {
        // Forwards with true as the first argument. A missing component logs only, without
        // notifying the callback.
        WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (accountManager == null) {
            if (callback != null) {
                LogUtil.e("WA_INTERFACE_4.7.3", "WAUserProxy--WA account manager not supported");
            }
            return;
        }
        accountManager.queryBoundAccount(true, callback);
    }

    /**
     * 解除绑定账号
     */
    public static void unBindAccount(final String account, final String password, final WACallback<WAResult> callback) {
        // Same missing-component handling as queryBoundAccount: log only, the callback is not
        // called.
        WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (accountManager == null) {
            if (callback != null) {
                LogUtil.e("WA_INTERFACE_4.7.3", "WAUserProxy--WA account manager not supported");
            }
            return;
        }
        accountManager.unBindAccount(account, password, callback);
    }

    /**
     * 渠道切换接口
     */
    public static void switchAccount(final Activity activity, final String plaf, final WACallback<WALoginResult> callback) {
        // Only the exact key "QIHU360" uses the component's own switchAccount. Every other
        // platform switches by running a fresh login.
        if ("QIHU360".equals(plaf)) {
            WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent(plaf, "USR");
            // This branch both logs and reports -102 to the callback, matching login's error code
            // for a missing component.
            if (accountManager == null) {
                LogUtil.e("WA_INTERFACE_4.7.3", "Login platform QIHU360 not supported!");
                if (callback != null) {
                    callback.onError(-102, "Login platform QIHU360 not supported!", null, null);
                }
                return;
            }
            accountManager.switchAccount(activity, callback);
        } else {
            // Data is null here, so YSDK or multi-platform keys hand extraWrapper a null data
            // value.
            login(activity, plaf, new WACallback<WALoginResult>() {
                @Override
                public void onSuccess(int code, String message, WALoginResult loginInfo) {
                    LogUtil.d("WA_INTERFACE_4.7.3", "switch account success: " + loginInfo);
                    // The "WINGA" component is looked up again inside the callback. If it exists,
                    // its floating button is hidden before the caller's onSuccess runs.
                    WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
                    if (accountManager != null) {
                        accountManager.hideFloatingButton();
                    }
                    if (callback != null) {
                        callback.onSuccess(code, message, loginInfo);
                    }
                }

                @Override
                public void onCancel() {
                    // A cancelled login is turned into onError with -203, so the caller's onCancel
                    // is never invoked through this path.
                    if (callback != null) {
                        callback.onError(-203, "Login failed!", null, null);
                    }
                }

                @Override
                public void onError(int code, String message, WALoginResult loginInfo, Throwable throwable) {
                    // Errors from login, including its -102 for a missing component, reach the
                    // caller unchanged.
                    if (callback != null) {
                        callback.onError(code, message, loginInfo, throwable);
                    }
                }
            }, null);
        }
    }

    /**
     * 在WA账号中心中创建新账号
     */
    public static void createNewAccount(final WACallback<WALoginResult> callback) {
        // A missing component is only logged, and only when a callback exists; the callback does
        // not hear about it.
        WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (accountManager == null) {
            if (callback != null) {
                LogUtil.e("WA_INTERFACE_4.7.3", "WAUserProxy--WA account manager not supported");
            }
            return;
        }
        // Only onSuccess is overridden; cancel and error are left to WACallbackWrapper, which was
        // built around the caller's callback.
        accountManager.createNewAccount(new WACallbackWrapper<WALoginResult>(callback) {
            @Override
            public void onSuccess(int code, String message, WALoginResult loginInfo) {
                LogUtil.d("WA_INTERFACE_4.7.3", "create account success: " + loginInfo);
                // As in switchAccount, the floating button is hidden before super.onSuccess
                // forwards the result to the caller.
                WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
                if (accountManager != null) {
                    accountManager.hideFloatingButton();
                }
                super.onSuccess(code, message, loginInfo);
            }
        });
    }

    /**
     * 打开账号中心窗口
     *
     * @param callback 窗口的状态回调
     */
    public static void openAccountManager(final Activity act, final WAAccountCallback callback) {
        // Missing component: logged when a callback exists, but the callback is not called.
        WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (accountManager == null) {
            if (callback != null) {
                LogUtil.e("WA_INTERFACE_4.7.3", "WAUserProxy--WA account manager not supported");
            }
            return;
        }
        accountManager.openAccountManager(act, callback);
    }

    /**
     * 当前用户是否绑定账号
     */
    public static boolean isBoundPlatformAccount() {
        // A false result covers both "not bound" and "component unavailable"; callers cannot tell
        // these apart.
        WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (accountManager == null) {
            return false;
        }
        return accountManager.isBoundPlatformAccount();
    }

    /**
     * 获取用户信息
     */
    public static void getAccountInfo(final Activity activity, String plaf, final WACallback<WAUser> callback) {
        // Keyed by the caller's platform. A missing component sends 400 to the callback when one
        // exists, and always logs.
        WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent(plaf, "USR");
        if (accountManager == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + plaf + "\" not supported!", null, null);
            }
            LogUtil.e("WA_INTERFACE_4.7.3", "Get account info failed: Platform \"" + plaf + "\" not found");
            return;
        }
        accountManager.getAccountInfo(activity, callback);
    }

    /**
     * 查询当前登录用户实名认证状态
     */
    public static void queryLoginUserAuthenticateState(Activity activity, String plaf, final WACallback<Integer> callback) {
        // Same lookup and 400 error path as getAccountInfo. The success value is an Integer whose
        // meaning is defined by the platform component.
        WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent(plaf, "USR");
        if (accountManager == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + plaf + "\" not supported!", null, null);
            }
            LogUtil.e("WA_INTERFACE_4.7.3", "Query loginUser authenticate state failed: Platform \"" + plaf + "\" not found");
            return;
        }
        accountManager.queryLoginUserAuthenticateState(activity, callback);
    }

    /**
     * 设置悬浮窗切换账号的监听
     */
    public static void setSuspendWindowChangeAccountListener(final Activity activity, final String plaf, final WACallback<WALoginResult> callback) {
        // Registers the listener on the platform's component. If that component is missing, the
        // listener gets 400 immediately instead.
        WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent(plaf, "USR");
        if (accountManager == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + plaf + "\" not supported!", null, null);
            }
            LogUtil.e("WA_INTERFACE_4.7.3", "Set suspend window change account listener failed: Platform \"" + plaf + "\" not found");
            return;
        }

        accountManager.setSuspendWindowChangeAccountListener(activity, callback);
    }

    /**
     * 设置SessionInvalid接口
     */
    public static void setSessionInvalidListener(final String plaf, final WACallback<WAResult> callback) {
        // Same pattern: an unknown platform yields 400 on the callback plus a log line, and no
        // listener is registered.
        WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent(plaf, "USR");
        if (accountManager == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + plaf + "\" not supported!", null, null);
            }
            LogUtil.e("WA_INTERFACE_4.7.3", "Set session invalid listener failed: Platform \"" + plaf + "\" not found");
            return;
        }

        accountManager.setSessionInvalidListener(callback);
    }

    /**
     * 提交玩家游戏中角色数据
     */
    public static void submitRoleData(String plaf, final Activity activity, Map<String, Object> roleData) {
        // No callback exists, so a missing platform is visible only in the log, and the role data
        // is dropped.
        WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent(plaf, "USR");
        if (accountManager == null) {
            LogUtil.e("WA_INTERFACE_4.7.3", "Submit role data failed: Platform \"" + plaf + "\" not found");
            return;
        }

        accountManager.submitRoleData(activity, roleData);
    }

    public static void entryLoginInit(Context context, Intent intent) {
        // Fans out like logout(): every registered "USR" component that the factory can build
        // receives the same context and intent.
        Map<String, WAComponent> components = WASdkProperties.getInstance().getComponentsByModule("USR");
        Collection<WAComponent> values = components.values();
        for (WAComponent component : values) {
            WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
            if (accountManager != null) {
                accountManager.entryLoginInit(context, intent);
            }
        }
    }

    public static void getUserCenterNotice(final Activity activity, WACallback<WAShortUrlResult> callback) {
        // The error text contains the literal words WAConstants.CHANNEL_WA, not the key's value.
        // The forwarded call is getUserCenterNoticeData.
        WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (accountManager == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"WAConstants.CHANNEL_WA\" not supported!", null, null);
            }
            LogUtil.e("WA_INTERFACE_4.7.3", "WAUserProxy--WA get user center Notice not supported");
        } else {
            accountManager.getUserCenterNoticeData(activity, callback);
        }
    }

    public static void showUserCenterNoticeUI(final Activity activity, WACallback<WAShortUrlResult> callback) {
        // Mirrors getUserCenterNotice, but forwards to the component's UI method.
        WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (accountManager == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"WAConstants.CHANNEL_WA\" not supported!", null, null);
            }
            LogUtil.e("WA_INTERFACE_4.7.3", "WAUserProxy--WA show user center ui not supported");
        } else {
            accountManager.showUserCenterNoticeUI(activity, callback);
        }
    }

    public static void queryUserCertificationInfo(Activity activity, String plaf, final WACallback<WACertificationInfo> callback) {
        // Same missing-platform handling as queryLoginUserAuthenticateState: 400 on the callback
        // and an error log.
        WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent(plaf, "USR");
        if (accountManager == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + plaf + "\" not supported!", null, null);
            }
            LogUtil.e("WA_INTERFACE_4.7.3", "Query loginUser authenticate state failed: Platform \"" + plaf + "\" not found");
            return;
        }
        accountManager.queryUserCertificationInfo(activity, callback);
    }

    /**
     * 账号中心窗口，当前仅检查组件是否可用
     */
    public static void openAccountCenter(Activity act, final WAAccountCallback callback) {
        WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (accountManager == null) {
            LogUtil.e("WA_INTERFACE_4.7.3", "WAUserProxy--WA AccountCenter not supported");
        }
    }

    /**
     * 实名认证窗口，当前仅检查组件是否可用
     */
    public static void openRealNameAuthManager(Activity act, final WACallback<WACertificationInfo> callback) {
        WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (accountManager == null) {
            LogUtil.e("WA_INTERFACE_4.7.3", "WAUserProxy--WA RealNameAuth not supported");
        }
    }

    /**
     * 当前始终返回 false
     */
    public static boolean canOpenRealNameAuth(Activity act) {
        WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (accountManager == null) {
            LogUtil.e("WA_INTERFACE_4.7.3", "WAUserProxy--WA RealNameAuth not supported");
        }
        return false;
    }

    /**
     * 账号切换窗口，当前仅检查组件是否可用
     */
    public static void openAccountSwitchManager(final Activity act, final WACallback<WALoginResult> callback) {
        WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (accountManager == null) {
            LogUtil.e("WA_INTERFACE_4.7.3", "WAUserProxy--WA AccountSwitch not supported");
        }
    }

    /**
     * 是否展示账号切换窗口，当前始终返回 false
     */
    public static boolean canOpenAccountSwitch() {
        WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (accountManager == null) {
            LogUtil.e("WA_INTERFACE_4.7.3", "WAUserProxy--WA canOpenAccountSwitch not supported");
        }
        return false;
    }

    /**
     * 是否展示账号管理窗口，当前始终返回 false
     */
    public static boolean canOpenAccountManager() {
        WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (accountManager == null) {
            LogUtil.e("WA_INTERFACE_4.7.3", "WAUserProxy--WA canOpenAccountManager not supported");
        }
        return false;
    }

    /**
     * 游戏评量
     */
    public static void openReview(final Activity act, final WACallback<Boolean> callback) {
        // Looks up a "CORE" component under "GOOGLE", not the user module. When it is absent, the
        // callback receives 400 with true as its result value.
        WAICore core = (WAICore) WAComponentFactory.createComponent("GOOGLE", "CORE");
        if (core == null) {
            LogUtil.e("WA_INTERFACE_4.7.3", "WAUserProxy--WA openReview not supported");
            callback.onError(400, "WA openReview not supported", true, null);
        } else {
            core.openReview(act, callback);
        }
    }

    /**
     * 初始化组件并检查隐私协议窗口所需组件是否可用
     */
    public static void openPrivacyAgreementWindow(final Activity act, final WACallback<Boolean> callback) {
        // Components are initialised from act before the lookup, so the availability check sees
        // what that initialisation registered.
        WASdkProperties.getInstance().initComponents(act);
        WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (accountManager == null) {
            LogUtil.e("WA_INTERFACE_4.7.3", "WAUserProxy--WA openPrivacyAgreementWindow not supported");
        }
    }

    /**
     * 打开游戏评价窗口
     */
    public static void openGameReview(Activity activity, WAGameReviewCallback callback) {
        // A missing component is only logged; the callback is not notified.
        WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (accountManager == null) {
            LogUtil.e("WA_INTERFACE_4.7.3", "WAUserProxy-- WA openReview not supported");
            return;
        }
        accountManager.openGameReview(activity, callback);
    }

    /**
     * 申请删除用户界面
     */
    public static void requestDeleteAccountUI(Activity activity, WACallback<WAResult> callback) {
        // Log-only failure path; the callback is not called when the component is missing.
        WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (accountManager == null) {
            LogUtil.e("WA_INTERFACE_4.7.3", "WAUserProxy-- WA requestDeleteAccountUI not supported");
            return;
        }
        accountManager.requestDeleteAccountUI(activity, callback);
    }

    /**
     * 申请删除用户
     */
    public static void requestDeleteAccount(WACallback<WADeleteResult> callback) {
        // Forwards the delete request. A missing component leaves the callback uncalled and only
        // logs.
        WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (accountManager == null) {
            LogUtil.e("WA_INTERFACE_4.7.3", "WAUserProxy-- WA requestDeleteAccount not supported");
            return;
        }
        accountManager.requestDeleteAccount(callback);
    }

    /**
     * 撤销申请删除用户
     *
     * @param deleteId 删除ID
     */
    public static void cancelRequestDeleteAccount(String deleteId, WACallback<WAResult> callback) {
        // Passes deleteId through unchanged to the component's cancel call. Like the other
        // deletion methods, a missing component is only logged.
        WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (accountManager == null) {
            LogUtil.e("WA_INTERFACE_4.7.3", "WAUserProxy-- WA cancelRequestDeleteAccount not supported");
            return;
        }
        accountManager.cancelRequestDeleteAccount(deleteId, callback);
    }

    /**
     * 判断当前是否支持校验用户身份
     */
    public static boolean canCheckIdentity() {
        // Returns false and logs when the component is missing; otherwise the component decides.
        WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (accountManager == null) {
            LogUtil.e("WA_INTERFACE_4.7.3", "WAUserProxy-- WA canCheckIdentity not supported");
            return false;
        }
        return accountManager.canCheckIdentity();
    }

    /**
     * 校验用户身份，当前仅检查组件是否可用
     */
    public static void identityCheck(String userId, String identityCard, WACallback<WAResult> callback) {
        WAIUser accountManager = (WAIUser) WAComponentFactory.createComponent("WINGA", "USR");
        if (accountManager == null) {
            LogUtil.e("WA_INTERFACE_4.7.3", "WAUserProxy-- WA identityCheck not supported");
        }
    }
}
