package com.wa.sdk.core;

import android.content.Context;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;

import java.util.UUID;

/**
 * Static entry point for SDK set-up and the game state it reports with.
 */
public final class WACoreProxy {
    private static final String TAG = "WACoreProxy";
    // The modules the SDK's proxies look components up under.
    private static final String[] MODULES = {"CORE", "USR", "TRA", "AD"};

    private WACoreProxy() {
    }

    /**
     * Reads the manifest and the component declarations, then creates (and so initialises) every
     * declared component. Runs on the calling thread; a failure reaches onError with its message.
     */
    public static void initialize(Context context, WACallback<Void> callback) {
        try {
            WASdkProperties properties = WASdkProperties.getInstance();
            properties.initialize(context);
            properties.initComponents(context);
            for (String module : MODULES) {
                for (WAComponent component : properties.getComponentsByModule(module).values()) {
                    WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
                }
            }
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "SDK initialize failed: " + LogUtil.getStackTrace(e));
            callback.onError(-1, e.getMessage(), null, e);
            return;
        }
        callback.onSuccess(200, "SDK initialized", null);
    }

    public static void setDebugMode(boolean debugMode) {
        WASdkProperties.getInstance().setDebugMode(debugMode);
    }

    public static void setServerId(String serverId) {
        WASdkProperties.getInstance().setServerId(serverId);
    }

    public static void setGameUserId(String gameUserId) {
        WASdkProperties.getInstance().setGameUserId(gameUserId);
    }

    public static void setNickname(String nickname) {
        WASdkProperties.getInstance().setGameUserNickname(nickname);
    }

    public static void setLevel(int level) {
        WASdkProperties.getInstance().setLevel(level);
    }

    /**
     * The install's client id from the "wa_sdk_config" preferences; a new random one is made and
     * kept when none is stored. Without a context it is WASdkProperties.VALUE_UNKNOWN.
     */
    public static String getClientId(Context context) {
        if (context == null) {
            return WASdkProperties.VALUE_UNKNOWN;
        }
        WASharedPrefHelper prefs = WASharedPrefHelper.newInstance(context, "wa_sdk_config");
        String clientId = prefs.getString("wa_sdk_client_id", "");
        if (StringUtil.isEmpty(clientId)) {
            clientId = UUID.randomUUID().toString();
            prefs.saveString("wa_sdk_client_id", clientId);
        }
        return clientId;
    }
}
