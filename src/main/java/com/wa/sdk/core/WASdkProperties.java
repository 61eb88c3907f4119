package com.wa.sdk.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.WANetworkManager;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.track.WAITrack;
import com.wa.sdk.user.WAIUser;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Process-wide singleton holding configuration read from the manifest and assets, device
 * identifiers and the current user and game state. Most getters return meaningful values only
 * after initialize has completed.
 */
public final class WASdkProperties {

    public static final String DEFAULT_PLATFORM = "android";

    /**
     * SDK identity
     */
    public static final String SDK_ID = "com.wa.sdk";

    /**
     * value_invalid
     */
    public static final String VALUE_INVALID = "-1";

    /**
     * value_unknown
     */
    public static final String VALUE_UNKNOWN = "_unknown";

    /**
     * value_organic
     */
    public static final String VALUE_ORGANIC = "_organic";

    /**
     * value_others
     */
    public static final String VALUE_OTHERS = "others";
    // 标记是否已经初始化
    private boolean mInitialized;

    //Whether to use the official package, value is specified in the meta-data:"com.wa.sdk.OFFICIAL_PACKAGE", false: use google package; true: use official package
    private boolean mIsOfficialPackage;

    // Custom properties added through addProperty
    private final Bundle mProperties;

    // Names of meta-data
    private static final String META_KEY_SDK_APP_ID = SDK_ID + ".APP_ID";

    private static final String META_KEY_SDK_APP_KEY = SDK_ID + ".APP_KEY";

    private static final String META_KEY_SDK_HTTP_BASE_URL = SDK_ID
            + ".HTTP_BASE_URL";

    private static final String META_KEY_SDK_COMP_TYPE = SDK_ID
            + ".COM_TYPE";

    private static final String META_KEY_SDK_OFFICIAL_PACKAGE = SDK_ID
            + ".OFFICIAL_PACKAGE";

    private static final String META_KEY_SDK_OFFICIAL_CHANNEL = "CHANNEL";

    // SDK configuration file
    private static final String SDK_CONFIG_FILE = "wa_sdk_config.xml";
    private static final String SDK_CONFIG_FILE_PATH = "wingsdk";
    private static final String SDK_CONFIG_FILE_REGULAR_EXPRESSION = "wa_sdk_impl_config_\\w*.xml";

    // The SP file name & keys for saving SDK parameters
    private WASharedPrefHelper mSdkConfigSPHelper;

    private final String SP_KEY_ENABLE_TRACKING = "sdk_enable_tracking";

    // SDK parameters
    private String mSdkFingerId = VALUE_UNKNOWN;
    private String mOS = DEFAULT_PLATFORM;
    private String mSdkAppId;
    private String mSdkAppKey;
    private String mSdkBaseUrl;
    private String mAppPackageName = "";
    private int mPublishAppVer;
    private int mComType;
    private String mAndroidId = VALUE_UNKNOWN;
    private String mClientId = VALUE_UNKNOWN;
    private String mDeviceId = VALUE_UNKNOWN;
    private String mMac = VALUE_UNKNOWN;
    private String mUserId = VALUE_INVALID;
    //Platform user name
    private String mPlatformUserName  = "";
    private String mGameUserId = VALUE_INVALID;
    private String mGameUserNickname  = "";
    private String mServerId = VALUE_UNKNOWN;
    private Integer mLevel = 0;
    private String mSessionId = VALUE_UNKNOWN;
    private String mAppSessionId = VALUE_UNKNOWN;
    private String mChannel = "";
    private String mCollectionInfo = "";

    // Login flow type, 1 or 2
    private int mLoginFlowType = 1;
    private WASharedPrefHelper mLoginSPHelper;

    //Running On PC
    private boolean mIsRunningOnPlayGamesPC;

    // Debug option
    private boolean mDebugMode;

    //UserFlag
    private String userFlag = "";

    private static WASdkProperties mInstance;

    private boolean mInitComponent;

    private boolean mIsFirstEnterGame = true;
    private boolean mClientSetWithUnSave = false;

    private Context mApplicationContext = null;

    private WASdkProperties() {
        mProperties = new Bundle();
        mDebugMode = false;
    }

    /**
     * Creates the single instance lazily; the class lock makes concurrent first calls share one
     * object.
     */
    public static WASdkProperties getInstance() {
        synchronized (WASdkProperties.class) {
            if (null == mInstance) {
                mInstance = new WASdkProperties();
            }
            return mInstance;
        }
    }

    /**
     * After one successful run, mInitialized makes later calls return at once. If the manifest
     * meta-data is missing or incomplete, an IllegalStateException is thrown and mInitialized
     * stays false, so a later call runs again; components loaded in step 1 are kept and not
     * reloaded.
     */
    public void initialize(Context context) {
        if (mInitialized) {
            return;
        }

        this.mApplicationContext = context.getApplicationContext();

        // step 1 load sdk config file
        initComponents(context);

        // step 2 parser meta data from manifest
        Bundle metaDatas = WAUtil.getMataDatasFromManifest(context);
        if (metaDatas == null || metaDatas.isEmpty()) {
            mInitialized = false;
            throw new IllegalStateException("Meta-data config error");
        }
        // step 3 check required meta data
        checkMetaData(metaDatas);

        // step 4 init sdk SPHelper
        mSdkConfigSPHelper = WASharedPrefHelper.newInstance(context, "wa_sdk_config");

        // default set tracking to enable
        mSdkConfigSPHelper.saveBoolean(SP_KEY_ENABLE_TRACKING, true);

        // step 5 parser meta data to sdk properties
        mSdkAppId = metaDatas.getString(META_KEY_SDK_APP_ID);
        mSdkAppKey = metaDatas.getString(META_KEY_SDK_APP_KEY);
        mSdkBaseUrl = System.getProperty("wa.sdk.http_base_url", metaDatas.getString(META_KEY_SDK_HTTP_BASE_URL));
        mComType = metaDatas.getInt(META_KEY_SDK_COMP_TYPE, 0);
        mIsOfficialPackage = metaDatas.getBoolean(META_KEY_SDK_OFFICIAL_PACKAGE, false);
        mOS = DEFAULT_PLATFORM;

        // Initial the AndroidId
        mAndroidId = WAUtil.getAndroidId(context);

        // Step 6: Initialize ClientId before initializing the ChannelName or DeviceId.
        if (mClientSetWithUnSave) {
            // A client id passed to setClientId before the config helper existed is persisted here
            // instead of being read through WACoreProxy, so the caller's value wins.
            mSdkConfigSPHelper.saveString("wa_sdk_client_id", mClientId);
            mClientSetWithUnSave = false;
        } else {
            mClientId = WACoreProxy.getClientId(context);
        }


        LogUtil.w("WA_INTERFACE_4.7.3" , "Package=" + context.getPackageName()
                + ", VerName=" + WAUtil.getApkVersionName(context)
                + ", VerCode=" + WAUtil.getApkVersionCode(context)
                + ", SHA_1=" + WAUtil.getApkSha1(context)
                + ", Facebook_KeyHash=" + WAUtil.getApkKeyHash(context));

        LogUtil.w("WA_INTERFACE_4.7.3" , "appId="+mSdkAppId+", clientId="+mClientId
                +", package="+(mIsOfficialPackage ? "official" : "google")
                +", com="+(mComType == 0 ? "ghg" : "r2")
                +", channel="+ metaDatas.getString(META_KEY_SDK_OFFICIAL_CHANNEL, ""));

        // Must run before createCollectionInfo, which copies the device id into the collection
        // info. A null or empty result becomes VALUE_UNKNOWN.
        mDeviceId = WAUtil.getDeviceId(context);
        if (mDeviceId == null || mDeviceId.length() == 0) {
            mDeviceId = VALUE_UNKNOWN;
        }
        mMac = WAUtil.getMac(context);

        mChannel = WAUtil.getChannelFromMetaInf(context,"WA");
        mCollectionInfo = createCollectionInfo(context);

        // Initial SP for login
        mLoginSPHelper = WASharedPrefHelper.newInstance(context.getApplicationContext(), "wa_sdk_login_config");
        // A value still at 1 (the default, or 1 set before initialize) yields to the stored flow.
        // A 2 set through setLoginFlowType before initialize is stored instead. So setting 1
        // before initialize cannot replace a stored 2.
        if (1==mLoginFlowType) {
            mLoginFlowType = mLoginSPHelper.getInt("wa_sdk_login_flow", 1);
        } else {
            mLoginSPHelper.saveInt("wa_sdk_login_flow", mLoginFlowType);
        }

        mAppPackageName = context.getPackageName();

        // Init the version code.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(mAppPackageName, 0);
            // On NameNotFoundException mPublishAppVer stays 0.
            mPublishAppVer = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.w("GhwSdkProperties", "---Error happen when getting the app version code---" + e.getMessage());
        }

        // Check if it is running on PC
        PackageManager mPM = context.getPackageManager();
        mIsRunningOnPlayGamesPC = mPM.hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");
        if (mIsRunningOnPlayGamesPC) {
            LogUtil.w("WA_INTERFACE_4.7.3", "Detect Running on PC.");
        }

        // Set only at the very end, so any exception thrown above leaves the instance
        // uninitialized.
        mInitialized = true;
    }

    /**
     * Merges component declarations from assets/wingsdk and derives the SDK finger id. Files
     * matching wa_sdk_impl_config_*.xml are merged in listing order. Reaching wa_sdk_config.xml
     * merges that file and stops, so impl files listed after it are not read.
     */
    public void initComponents(Context context) {
        if (mInitComponent) {
            LogUtil.d("WA_INTERFACE_4.7.3", "Components already init & skip");
            return;
        }

        // parse asset channel sdk config file
        try {
            String[] names = context.getAssets().list(SDK_CONFIG_FILE_PATH);
            WASdkConfig waSdkConfig = null;
            StringBuilder sb = new StringBuilder("4.7.3");
            for (String name : names) {
                // sdk config file name not right so skip
                if (name.matches(SDK_CONFIG_FILE_REGULAR_EXPRESSION)) {
                    WASdkConfig implConfig = WASdkConfigParser.parse(context.getAssets().open(SDK_CONFIG_FILE_PATH + "/" + name));
                    // can't parse so skip
                    if (implConfig == null) {
                        continue;
                    }
                    sb.append("_").append(implConfig.getVersion());
                    mSupportedComponents.putAll(implConfig.getSupportedComponents());
                } else if (SDK_CONFIG_FILE.equals(name)) {
                    waSdkConfig = WASdkConfigParser.parse(context.getAssets().open(SDK_CONFIG_FILE_PATH + "/" + SDK_CONFIG_FILE));
                    mSupportedComponents.putAll(waSdkConfig.getSupportedComponents());
                    // the main config file decides the finger id, stop scanning
                    break;
                }
            }

            // Without the main file, the finger id is "4.7.3" followed by "_" and each parsed impl
            // version; for example, versions "1.2" and "3.0" give "4.7.3_1.2_3.0". With the main
            // file, its version alone is used.
            if (waSdkConfig == null) {
                mSdkFingerId = sb.toString();
            } else {
                mSdkFingerId = waSdkConfig.getVersion();
            }
        } catch (IOException e) {
            LogUtil.e("WA_INTERFACE_4.7.3", "sdk config file not found." + e);
        } catch (XmlPullParserException e) {
            LogUtil.e("WA_INTERFACE_4.7.3", "sdk config file parse error." + e);
        }
        // Set even after an IOException or parse error, so a failed load is never retried; the
        // finger id then keeps its previous value, VALUE_UNKNOWN at first.
        mInitComponent = true;
        LogUtil.d("WA_INTERFACE_4.7.3", "Components init success");
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    /**
     * Add the value of specific key to WASdkProperties
     * 
     * @param key
     *            the key for value
     * @param value
     *            the value of key
     */
    public void addProperty(String key, String value) {
        if (mProperties.containsKey(key)) {
            mProperties.remove(key);
        }
        mProperties.putString(key, value);
    }

    /**
     * Retrieve the value of specific key
     * 
     * @param key
     *            the key for retrieving value
     * @return the value associated to key or an empty string if no value found
     *         for the key.
     */
    public String getProperty(String key) {
        return mProperties.getString(key, "");
    }


    /**
     * After initialize, prepare the collection information
     * 
     * @param context
     *            the application context
     * @return the string of collection information
     */
    private String createCollectionInfo(Context context) {
        // Snapshot taken during initialize: level, session id and device id are copied as they are
        // at that moment. getCollectionInfo later refreshes sessionId, level and network; the
        // other fields keep their initial values.
        JSONObject json = new JSONObject();
        try {
            json.putOpt("idfa", "");
            json.putOpt("ipaAmount", 1);
            json.putOpt("level", getInstance().getLevel());
            json.putOpt("sessionId", getInstance().getSessionId());
            json.putOpt("deviceId", getInstance().getDeviceId());
            json.putOpt("device", Build.DEVICE);
            json.putOpt("tz", WAUtil.getTimeZone());
            json.putOpt("deviceType", WAUtil.getDeviceType());

            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // With no telephony service the operator is VALUE_UNKNOWN.
            String op = telephonyManager == null ? VALUE_UNKNOWN
                    : telephonyManager.getNetworkOperatorName();
            json.putOpt("op", op);

            NetworkInfo network = WANetworkManager.getInstance().getCurrentNetwork();
            String network_str = VALUE_UNKNOWN;
            if (network != null) {
                network_str = network.getTypeName();
            }
            json.putOpt("network", network_str);

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            json.putOpt("resolution", dm.widthPixels + "*" + dm.heightPixels);
            json.putOpt("model", Build.MODEL);
            json.putOpt("product", Build.PRODUCT);
            json.putOpt("deviceBrand", Build.BRAND);
        } catch (JSONException e) {
            LogUtil.e("WASdkProperties", LogUtil.getStackTrace(e));
        }

        return json.toString();
    }

    /**
     * Saves the SDKType
     * 
     * @param type
     *            the SDK type
     */
    public void setSDKType(int type) {
        // Needs initialize to have run, because mSdkConfigSPHelper is created there. The same
        // applies to getSDKType and the patch id and version accessors.
        mSdkConfigSPHelper.saveInt("wa_sdk_type",type);
    }

    public int getSDKType() {
        return mSdkConfigSPHelper.getInt("wa_sdk_type", 0);
    }

    /**
     * set the switch of tracking
     * 
     * @param enable
     *            whether to enable tracking.
     */
    public void setTrackingEnable(boolean enable) {
        // Ignored before initialize. Because initialize stores true on every run, a disabled
        // switch lasts only until the next process start.
        if (mInitialized) {
            mSdkConfigSPHelper.saveBoolean(SP_KEY_ENABLE_TRACKING, enable);
        }
    }

    /**
     * get the switch of tracking
     * 
     * @return if tracking enable
     */
    public boolean isTrackingEnabled() {
        // Before initialize, tracking counts as enabled.
        if (!mInitialized) {
            return true;
        }
        return mSdkConfigSPHelper.getBoolean(SP_KEY_ENABLE_TRACKING, true);
    }

    /**
     * set user id of sdk
     * 
     * @param sdkUserId
     *            sdk user id
     */
    public synchronized void setUserId(String sdkUserId) {
        // The new id is also pushed to every tracking component while the lock is held.
        mUserId = sdkUserId;
        // set sdk user id for tracking module
        setUserIdForTrackModule(mUserId);
    }

    /**
     * get the sdk user id
     * 
     * @return sdk user id
     */
    public synchronized String getUserId() {
        return mUserId;
    }

    public synchronized void setPlatformUserName(String userName) {
        mPlatformUserName = userName;
    }

    public synchronized String getPlatformUserName() {
        return mPlatformUserName;
    }

    public synchronized void setGameUserId(String gameUserId) {

        // An empty id or VALUE_INVALID ("-1") counts as no game user: it is still stored but
        // triggers no notification.
        boolean isValueValid = !(TextUtils.isEmpty(gameUserId) || VALUE_INVALID.equals(gameUserId));
        // First-enter is reported once per armed flag; setFirstEnterGame(true) arms it again.
        boolean isCurrentFirstEnter = mIsFirstEnterGame && isValueValid;
        LogUtil.i("WA_INTERFACE_4.7.3", "setGameUserId:" + gameUserId + " , last:" + mGameUserId + " , isCurrentFirstEnter:" + isCurrentFirstEnter);
        mGameUserId = gameUserId;

        final WAIUser userComponent = (WAIUser) WAComponentFactory.createComponent(
                "WINGA", "USR");
        if (userComponent != null) {
            if (isValueValid) {
                // Observer callbacks are posted to the main thread, so they run after this method
                // returns. The lambdas capture the argument, not the field.
                WAExecutor.getInstance().runOnMainThread(() -> {
                    LogUtil.d("WA_INTERFACE_4.7.3", "notify update game user id: " + gameUserId);
                    userComponent.getUserObserver().notifyUpdateGameUserId(gameUserId);
                });
            }

            if (isCurrentFirstEnter) {
                WAExecutor.getInstance().runOnMainThread(() -> {
                    LogUtil.d("WA_INTERFACE_4.7.3", "notify first enter game: " + gameUserId);
                    userComponent.getUserObserver().notifyFirstEnterGame();
                });
            }
        }
        // Cleared even when no user component exists, so in that case the first-enter event is
        // dropped, not deferred.
        if (isCurrentFirstEnter) {
            mIsFirstEnterGame = false;
        }
    }

    /**
     * get the sdk game user id
     * 
     * @return sdk game user id
     */
    public synchronized String getGameUserId() {
        return mGameUserId;
    }

    /**
     * set the game user nickname
     * */

    public synchronized void setGameUserNickname(String gameUserNickname) {
        mGameUserNickname = gameUserNickname;
        LogUtil.i("WA_INTERFACE_4.7.3", "SetNickName:"+gameUserNickname);
    }

    public synchronized String getGameUserNickname() {
        return mGameUserNickname;
    }

    /**
     * set the currently in game server id of sdk
     * 
     * @param serverId
     *            currently in game server id
     */
    public synchronized void setServerId(String serverId) {
        this.mServerId = serverId;
        LogUtil.i("WA_INTERFACE_4.7.3", "setServerId:"+serverId);
    }

    /**
     * get the currently in game server id of sdk
     * 
     * @return currently in game server id
     */
    public synchronized String getServerId() {
        return mServerId;
    }

    /**
     * set the currently level of sdk role
     * 
     * @param level
     *            currently level of sdk role
     */
    public synchronized void setLevel(int level) {
        mLevel = level;
        LogUtil.i("WA_INTERFACE_4.7.3", "setLevel:"+level);
    }

    public void setUserFlag(String userFlag) {
        this.userFlag=userFlag;
    }

    public String getUserFlag() {
        return userFlag;
    }

    /**
     * Update session id
     * 
     */
    public synchronized void updateSessionId() {
        try {
            // Hash input is the current milliseconds, app id and device id joined as text, so two
            // calls in the same millisecond give the same id. If MD5 is unavailable, the previous
            // id is kept.
            mSessionId = WAUtil.getMD5Hex(System.currentTimeMillis() + mSdkAppId
                    + mDeviceId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get current session id
     * 
     * @return session id
     */
    public synchronized String getSessionId() {
        return mSessionId;
    }

    /**
     * Update app session id
     * 
     */
    public synchronized void updateAppSessionId() {
        try {
            mAppSessionId = WAUtil.getMD5Hex(System.currentTimeMillis()
                    + mSdkAppId + mDeviceId);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get current app session id
     * @return app_session id
     */
    public synchronized String getAppSessionId() {
        return mAppSessionId;
    }

    /**
     * get last sdk game level id
     * 
     * @return last sdk game level id
     */
    public synchronized int getLevel() {
        return mLevel;
    }

    /**
     * get last set sdk app id
     * 
     * @return sdk app id
     */
    public synchronized String getSdkAppId() {
        return mSdkAppId;
    }

    /**
     * get last set sdk app Key
     * @return sdk app key
     */
    public synchronized String getSdkAppKey() {return mSdkAppKey; }

    /**
     * 
     * @return sdk software id
     */
    public synchronized String getSdkId() {
        return SDK_ID;
    }

    /**
     * Gets patch id of the current patch file
     *
     * @return patch id
     */
    public synchronized int getPatchId() {
        return mSdkConfigSPHelper.getInt("wa_sdk_patch_id", 0);
    }

    /**
     * Gets patch version of the patch file
     * which is updated to current version of patch file
     * 
     * @return patch version
     */
    public synchronized int getPatchVersion() {
        return mSdkConfigSPHelper.getInt("wa_sdk_patch_version", 0);
    }

    /**
     * Gets the game's own package name (for example: com.xxx.xxx), To distinguish between different games.
     *
     * @return the game's own package name
     */
    public synchronized String getAppPackageName() {
        return mAppPackageName;
    }

    /**
     * Gets the game's version code.
     *
     * @return the game's version code
     */
    public synchronized int getPublishAppVer() {
        return mPublishAppVer;
    }

    /**
     * set patch version of the patch file
     * to current version of sdk patch
     */
    public synchronized void setPatchVersion(int patchVersion) {
        mSdkConfigSPHelper.saveInt("wa_sdk_patch_version", patchVersion);
    }

    /**
     * get sdk fingerId built from the sdk config files
     * 
     * @return sdk finger id
     */
    public synchronized String getSdkFingerId() {
        return mSdkFingerId;
    }

    /**
     * Gets OS of sdk
     * 
     * @return the OS
     */
    public synchronized String getOS() {
        return mOS;
    }

    /**
     * get sdk http server url
     * 
     * @return sdk http server url
     */
    public synchronized String getSdkRequestBaseUrl() {
        return mSdkBaseUrl;
    }

    /**
     * get android id in android system
     * 
     * @return android id or unkonwn_placeholder
     */
    public synchronized String getAndroidId() {
        return mAndroidId;
    }

    /**
     * set self-generated client id.
     */
    public synchronized void setClientId(String clientId ) {
        mClientId = clientId;
        // Before initialize the id is kept only in memory and flagged; initialize then persists
        // it.
        if(mSdkConfigSPHelper == null){
            mClientSetWithUnSave = true;
        } else{
            mSdkConfigSPHelper.saveString("wa_sdk_client_id", clientId);
        }
    }

    /**
     * get client id , not null
     * 
     * @return self-generated client id or unkonwn_placeholder
     */
    public synchronized String getClientId() {
        // Identity comparison: true only while the field holds the VALUE_UNKNOWN constant itself
        // (its initial value, or after clearClientId). In that case the id is fetched again
        // through WACoreProxy with the stored application context.
        if (mClientId == VALUE_UNKNOWN) {
            // Reset ClientId
            mClientId = WACoreProxy.getClientId(getApplicationContext());
        }
        return mClientId;
    }

    /**
     * get device's id
     * 
     * @return device id
     */
    public synchronized String getDeviceId() {
        return mDeviceId;
    }

    /**
     * get device's mac
     * 
     * @return device mac address or unkonwn_placeholder
     */
    public synchronized String getMac() {
        return mMac;
    }
    
    /**
     * get channel
     * 
     * @return channel
     */
    public synchronized String getChannel() {
        return mChannel;
    }

    /**
     * get sdk initialized devices collection information, JSONObject
     * @return json string
     */
    public synchronized String getCollectionInfo() {
        try {
            // Rebuilds the JSON on each call: sessionId, level and network are replaced with
            // current values, and the result is cached back into mCollectionInfo. On a
            // JSONException the previous string is returned.
            JSONObject sdkDcInfo = new JSONObject(mCollectionInfo);
            //Update runtime sessionId
            if (sdkDcInfo.has("sessionId")) {
                sdkDcInfo.remove("sessionId");
            }
            sdkDcInfo.putOpt("sessionId", getInstance().getSessionId());
            //Update runtime level
            if (sdkDcInfo.has("level")) {
                sdkDcInfo.remove("level");
            }
            sdkDcInfo.putOpt("level", getInstance().getLevel());
            //Update current network type
            if (sdkDcInfo.has("network")) {
                sdkDcInfo.remove("network");
            }
            NetworkInfo network = WANetworkManager.getInstance().getCurrentNetwork();
            String network_str = VALUE_UNKNOWN;
            if (network != null) {
                network_str = network.getTypeName();
            }
            sdkDcInfo.putOpt("network", network_str);

            mCollectionInfo = sdkDcInfo.toString();
        } catch (JSONException e) {
            LogUtil.e("WA_INTERFACE_4.7.3", LogUtil.getStackTrace(e));
        }
        return mCollectionInfo;
    }

    /**
     * @return true: logged in sdk account
     * before invoke inner method, ensure wa token ok
     */
    public synchronized boolean isLogin() {
        // Logged in means a user id that is neither empty nor VALUE_INVALID, plus a non-empty
        // stored token. Before initialize the token is null, so this returns false.
        String wa_token = mLoginSPHelper==null?null:mLoginSPHelper.getString("wa_sdk_login_wa_token", "");
        return !(StringUtil.isEmpty(mUserId) ||
                mUserId.equals(WASdkProperties.VALUE_INVALID) ||
                StringUtil.isEmpty(wa_token));
    }

    /**
     * @return true:  game create role and set current server
     */
    public synchronized boolean isOnServer() {
        return !(StringUtil.isEmpty(mServerId) ||
                mServerId.equals(WASdkProperties.VALUE_UNKNOWN));
    }

    /**
     * clean userid and serverid and level
     */
    public synchronized void logout() {
        // Only in-memory state is reset. The stored login token, session ids and client id are
        // kept, and unlike setUserId, the tracking components are not told.
        mUserId = VALUE_INVALID;
        mGameUserId = VALUE_INVALID;
        mServerId = VALUE_UNKNOWN;
        mLevel = 0;
        mPlatformUserName = "";
        mGameUserNickname  = "";
    }

    /**
     * set debug mode, default is false
     * 
     * @param debugMode
     *            true for open, false for close.
     */
    public void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
        LogUtil.setDebugMode(debugMode);
    }

    /**
     * get debug mode
     * 
     * @return true: open, false: close.
     */
    public boolean isDebugMode() {
        return mDebugMode;
    }

    public boolean isExtendEnabled() {
        if (!mInitialized) {
            return true;
        }
        return mSdkConfigSPHelper
                .getBoolean("wa_sdk_enable_extend", true);
    }

    public boolean isHotPatchEnabled() {
        // Unlike isExtendEnabled, hot patch is off until initialize has run. Afterwards both are
        // on when nothing is stored.
        if (!mInitialized) {
            return false;
        }
        return mSdkConfigSPHelper
                .getBoolean("wa_sdk_enable_patch", true);
    }

    private final SortedMap<String, SortedMap<String, WAComponent>> mSupportedComponents = new TreeMap<String, SortedMap<String, WAComponent>>();

    public synchronized boolean isComponentSupported(String platformName,
                                                     String moduleName) {
        if (StringUtil.isEmpty(platformName) || StringUtil.isEmpty(moduleName)) {
            return false;
        }
        String tempPlafName = null;
        // Platform aliases: GHG_INTEGRATION and R2_INTEGRATION are looked up under "GHGL"; GUEST,
        // WINGA and APPSELF under "WINGA". getComponent and getCompoentsByPlatform use the same
        // mapping.
        if (isGhglPlatform(platformName)) {
            tempPlafName = "GHGL";
        } else if (isWaLoginPlatform(platformName)) {
            tempPlafName = "WINGA";
        } else {
            tempPlafName = platformName;
        }

        synchronized (mSupportedComponents) {
            if (mSupportedComponents.containsKey(tempPlafName)) {
                return mSupportedComponents.get(tempPlafName).containsKey(
                        moduleName);
            }
        }
        return false;
    }

    public synchronized WAComponent getComponent(String platformName,
                                                 String moduleName) {
        if (StringUtil.isEmpty(platformName) || StringUtil.isEmpty(moduleName)) {
            return null;
        }
        String tempPlafName = null;
        if (isGhglPlatform(platformName)) {
            tempPlafName = "GHGL";
        } else if (isWaLoginPlatform(platformName)) {
            tempPlafName = "WINGA";
        } else {
            tempPlafName = platformName;
        }

        synchronized (mSupportedComponents) {
            if (mSupportedComponents.containsKey(tempPlafName)) {
                return mSupportedComponents.get(tempPlafName).get(moduleName);
            }
        }
        return null;
    }

    public synchronized SortedMap<String, WAComponent> getCompoentsByPlatform(
            String platfromName) {
        if (StringUtil.isEmpty(platfromName)) {
            return new TreeMap<String, WAComponent>();
        }

        String tempPlafName = null;
        if (isGhglPlatform(platfromName)) {
            tempPlafName = "GHGL";
        } else if (isWaLoginPlatform(platfromName)) {
            tempPlafName = "WINGA";
        } else {
            tempPlafName = platfromName;
        }
        synchronized (mSupportedComponents) {
            // Returns null for a platform with no entry but an empty map for an empty name. The
            // returned map is the inner map itself, not a copy.
            return mSupportedComponents.get(tempPlafName);
        }
    }

    public synchronized SortedMap<String, WAComponent> getComponentsByModule(
            String moduleName) {
        if (StringUtil.isEmpty(moduleName)) {
            return new TreeMap<String, WAComponent>();
        }

        synchronized (mSupportedComponents) {
            // The result is keyed by platform name; each value is that platform's component for
            // the module.
            SortedMap<String, WAComponent> result = new TreeMap<String, WAComponent>();

            for (String plaf : mSupportedComponents.keySet()) {
                SortedMap<String, WAComponent> plafComps = mSupportedComponents
                        .get(plaf);

                if (plafComps.containsKey(moduleName)) {
                    result.put(plaf, plafComps.get(moduleName));
                }
            }
            return result;
        }
    }

    public boolean isMultiPlatformModule(String plaf) {
        return isGhglPlatform(plaf) || isWaLoginPlatform(plaf);
    }

    public boolean isWaLoginPlatform(String plaf) {
        return "GUEST".equals(plaf)
                || "WINGA".equals(plaf)
                || "APPSELF".equals(plaf);
    }

    public boolean isGhglPlatform(String plaf) {
        return "GHG_INTEGRATION".equals(plaf)
                || "R2_INTEGRATION".equals(plaf);
    }

    /**
     * The display name for channel id
     * 
     * @param channel
     *            the channel id
     * @return the display name
     */
    public String getChannelDisplayName(String channel) {
        if (TextUtils.isEmpty(channel)) {
            return "";
        }
        // Names other than the three listed are returned unchanged.
        switch (channel) {
            case "GHG_INTEGRATION":
                channel = "Game Hollywood Games";
                break;
            case "R2_INTEGRATION":
                channel = "R2Games";
                break;
            case "WINGA":
                channel = "Mobile/Email";
                break;
        }
        return channel;
    }

    public void setLoginFlowType(int tye) {
        // Values other than 1 and 2 are ignored. Before initialize only the field changes, and
        // initialize then stores it.
        if (1 == tye || 2 == tye) {
            this.mLoginFlowType = tye;
            if (mLoginSPHelper != null) {
                mLoginSPHelper.saveInt("wa_sdk_login_flow", tye);
            }
        }
    }

    public int getLoginFlowType() {
        return this.mLoginFlowType;
    }

    /**
     * Whether to use the official package, value is specified in the meta-data:"com.wa.sdk.OFFICIAL_PACKAGE", false: use google package; true: use official package
     *
     * @return the offical package value, true or false
     */
    public boolean isOfficialPackage() {
        return mIsOfficialPackage;
    }

    private void checkMetaData(Bundle metaDatas) {
        // Only key presence is checked; an empty value passes.
        if (!metaDatas.containsKey(META_KEY_SDK_APP_ID)) {
            mInitialized = false;
            throw new IllegalStateException(
                    "Meta-data config error: missing \"" + META_KEY_SDK_APP_ID
                            + "\"");
        }
        if (!metaDatas.containsKey(META_KEY_SDK_APP_KEY)) {
            mInitialized = false;
            throw new IllegalStateException(
                    "Meta-data config error: missing \"" + META_KEY_SDK_APP_KEY
                            + "\"");
        }
        if (!metaDatas.containsKey(META_KEY_SDK_HTTP_BASE_URL)) {
            mInitialized = false;
            throw new IllegalStateException(
                    "Meta-data config error: missing \""
                            + META_KEY_SDK_HTTP_BASE_URL + "\"");
        }

    }

    /**
     * set userId for tracking module
     * 
     * @param userId
     *            the user id
     */
    private void setUserIdForTrackModule(String userId) {
        // get the tracking components;
        SortedMap<String, WAComponent> trackComps = getComponentsByModule("TRA");
        // iterate and set userId
        for (WAComponent comp : trackComps.values()) {
            // A component is created through the factory for each platform that declares a
            // tracking module; those the factory returns null for are skipped.
            WAITrack track = (WAITrack) WAComponentFactory.createComponent(comp.getPlaf(), comp.getModule());
            if (null != track) {
                track.setUserId(userId);
            }
        }
    }

    public int getComType() {
        return mComType;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    public boolean isRunningOnPlayGamesPC() {
        return mIsRunningOnPlayGamesPC;
    }

    public void setFirstEnterGame(boolean firstEnterGame) {
        mIsFirstEnterGame = firstEnterGame;
    }

    /**
     * Clears the cached client id once, guarded by a flag saved in the config SP.
     */
    public void clearClientId(Context context) {
        // Runs at most once per install: the marker key is written after clearing, so later calls
        // find it and skip. It uses its own helper, so it works before initialize. The next
        // getClientId call then fetches a new id.
        WASharedPrefHelper spHelper = WASharedPrefHelper.newInstance(context, "wa_sdk_config");
        if (spHelper.getString("wa_sdk_ddts_marwee_clientId", null) == null) {
            spHelper.saveString("wa_sdk_client_id", "");
            mClientId = VALUE_UNKNOWN;
            spHelper.saveString("wa_sdk_ddts_marwee_clientId", "1");
        }
    }
}
