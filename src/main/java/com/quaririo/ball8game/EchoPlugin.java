/*
 * Registers named callbacks on the Egret native player so that game script running in it can call
 * into MainActivity and the helper objects it hands out; sendJsEvent carries data the other way.
 * Each callback receives one string, and handlers that need arguments parse it as a JSON array and
 * read fixed positions by index. A JSONException from parsing or from a missing required index is
 * rethrown as an unchecked RuntimeException on whatever thread delivered the call. All
 * registration happens in the constructor. getNativeAndroid must already return a non-null player
 * at that point, or the first registration throws.
 */
package com.quaririo.ball8game;

import android.util.Log;

import com.teldaria.PublicDef;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONArray;
import org.json.JSONException;

public class EchoPlugin {

    /**
     * Target of nearly every callback, reached through EchoPlugin.this, so the plugin keeps the
     * activity referenced for as long as the registered handlers live.
     */
    private MainActivity mMainActivity;
    /**
     * Read once from the activity and cached. It is used both to register handlers and to send
     * replies back to script.
     */
    private EgretNativeAndroid nativeAndroid;

    /**
     * Serializes args with JSONArray.toString, so script receives JSON array text; for example,
     * type "x" with [1,"a"] delivers the string [1,"a"]. A null args throws NullPointerException
     * before anything is sent.
     */
    public void sendJsEvent(String type, JSONArray args) {
        this.nativeAndroid.callExternalInterface(type, args.toString());
    }

    /**
     * Package-private, so only code in this package can create the bridge. Constructing a second
     * instance registers the same names again on the same player.
     */
    EchoPlugin(MainActivity mainActivity) {
        this.mMainActivity = mainActivity;
        this.nativeAndroid = this.mMainActivity.getNativeAndroid();
        // Round-trip handler: it replies on the separate name sendToJS with the input prefixed.
        // For example, "hi" comes back as "Get message: hi". Script must listen on sendToJS to see
        // the reply.
        this.nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            public void callback(String param) {
                Log.d("MainActivity", "Get message: " + param);
                EchoPlugin.this.nativeAndroid.callExternalInterface("sendToJS", "Get message: " + param);
            }
        });
        // This handler and the next two only log their payload, at error level, under the tag
        // MainActivity. They take no other action.
        this.nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            public void callback(String param) {
                Log.e("MainActivity", "Get @onState: " + param);
            }
        });
        this.nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            public void callback(String param) {
                Log.e("MainActivity", "Get @onError: " + param);
            }
        });
        this.nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            public void callback(String param) {
                Log.e("MainActivity", "Get @onJSError: " + param);
            }
        });
        this.nativeAndroid.setExternalInterface("loadEgretComplete", new INativePlayer.INativeInterface() {
            public void callback(String param) {
                // loadEgretComplete itself declares JSONException, so the failure is wrapped into
                // an unchecked exception, as the parsing handlers do.
                try {
                    EchoPlugin.this.mMainActivity.loadEgretComplete();
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        this.nativeAndroid.setExternalInterface("exitGameDialog", new INativePlayer.INativeInterface() {
            public void callback(String param) {
                EchoPlugin.this.mMainActivity.jsExitGameDialog();
            }
        });
        this.nativeAndroid.setExternalInterface("nativeGetDeviceId", new INativePlayer.INativeInterface() {
            public void callback(String param) {
                // param is ignored and nothing is returned here. Any reply to script depends on
                // getDeviceIdAndSet.
                EchoPlugin.this.mMainActivity.getDeviceIdAndSet();
            }
        });
        this.nativeAndroid.setExternalInterface("nativeGetBattery", new INativePlayer.INativeInterface() {
            public void callback(String param) {
                // Replies under a different name, nativeGetBatteryRet, with a one-element array
                // holding the activity's battery field as it is at call time. For example, a value
                // of 85 sends [85]. param is ignored.
                JSONArray ret = new JSONArray();
                ret.put(EchoPlugin.this.mMainActivity.battery);
                EchoPlugin.this.nativeAndroid.callExternalInterface("nativeGetBatteryRet", ret.toString());
            }
        });
        this.nativeAndroid.setExternalInterface("nativePushData", new INativePlayer.INativeInterface() {
            public void callback(String param) {
                try {
                    // All three positions are required. JSONArray.get throws JSONException for a
                    // missing index, so ["a","b"] fails. A non-string element fails the cast with
                    // ClassCastException, which the catch does not handle.
                    JSONArray args = new JSONArray(param);
                    EchoPlugin.this.mMainActivity.pushData((String) args.get(0), (String) args.get(1), (String) args.get(2));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        this.nativeAndroid.setExternalInterface("nativeSetPrimaryClip", new INativePlayer.INativeInterface() {
            public void callback(String param) {
                try {
                    // Exactly one string is needed at index 0. Passing [] throws and is rethrown
                    // as RuntimeException, and any extra elements are ignored.
                    EchoPlugin.this.mMainActivity.setPrimaryClip((String) new JSONArray(param).get(0));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        this.nativeAndroid.setExternalInterface("nativeSaveDebugInfo", new INativePlayer.INativeInterface() {
            public void callback(String param) {
                try {
                    // The first element is handed unchanged to PublicDef.saveDebugInfo. No check
                    // on the path is made here.
                    String downPath = (String) new JSONArray(param).get(0);
                    PublicDef.saveDebugInfo(downPath);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        this.nativeAndroid.setExternalInterface("nativeGetDebugInfo", new INativePlayer.INativeInterface() {
            public void callback(String param) {

            }
        });
        this.nativeAndroid.setExternalInterface("loadBaseResComplete", new INativePlayer.INativeInterface() {
            public void callback(String param) {
                // This handler and the two after it ignore param and only tell the activity that
                // the event happened.
                EchoPlugin.this.mMainActivity.loadBaseResComplete();
            }
        });
        this.nativeAndroid.setExternalInterface("nativeSetLocation", new INativePlayer.INativeInterface() {
            public void callback(String param) {
                EchoPlugin.this.mMainActivity.nativeSetLocation();
            }
        });
        this.nativeAndroid.setExternalInterface("nativeReopenGame", new INativePlayer.INativeInterface() {
            public void callback(String param) {
                EchoPlugin.this.mMainActivity.nativeReopenGame();
            }
        });
        this.nativeAndroid.setExternalInterface("nativeSaveImage", new INativePlayer.INativeInterface() {
            public void callback(String param) {
                try {
                    // Positional order is subpath, file name, base64 data. All three are required, as
                    // in nativePushData.
                    JSONArray args = new JSONArray(param);
                    String subpath = (String) args.get(0);
                    String filename = (String) args.get(1);
                    String base64 = (String) args.get(2);
                    // Arguments are passed on in the same order they were read.
                    EchoPlugin.this.mMainActivity.nativeSaveImage(subpath, filename, base64);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });

        // wing
        this.nativeAndroid.setExternalInterface("nativeWingLogin", new INativePlayer.INativeInterface() {
            public void callback(String param) {
                // param is ignored. Any login outcome has to reach script through wingLogin's own
                // code, not through this callback.
                EchoPlugin.this.mMainActivity.wingLogin();
            }
        });
        this.nativeAndroid.setExternalInterface("nativeQueryChannelProduct", new INativePlayer.INativeInterface() {
            public void callback(String param) {
                // The helper is fetched from the activity on every call rather than cached. A null
                // result from getWingPay throws NullPointerException here.
                EchoPlugin.this.mMainActivity.getWingPay().queryChannelProduct();
            }
        });
        this.nativeAndroid.setExternalInterface("nativeWingPay", new INativePlayer.INativeInterface() {
            public void callback(String param) {
                try {
                    // Two required strings in the order [productId, reason]; for example,
                    // ["p1","shop"] calls buy("p1","shop"). A shorter array throws.
                    JSONArray args = new JSONArray(param);
                    String productId = (String) args.get(0);
                    String reason = (String) args.get(1);
                    EchoPlugin.this.mMainActivity.getWingPay().buy(productId, reason);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        this.nativeAndroid.setExternalInterface("nativeWingEvent", new INativePlayer.INativeInterface() {
            public void callback(String param) {
                try {
                    JSONArray args = new JSONArray(param);
                    String eventName = (String) args.get(0);
                    String userId = (String) args.get(1);
                    // The third element must be a nested JSON array, such as ["login","u1",[1,2]],
                    // because it is cast to JSONArray. A JSON object or a string in that slot
                    // throws ClassCastException.
                    JSONArray props = (JSONArray) args.get(2);
                    EchoPlugin.this.mMainActivity.getWingEvent().emitEvent(eventName, userId, props);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        this.nativeAndroid.setExternalInterface("nativeWingPrivacyPop", new INativePlayer.INativeInterface() {
            public void callback(String param) {
                try {
                    JSONArray args = new JSONArray(param);
                    // Only index 0 is read, and it is required, so passing [] throws.
                    String page = (String) args.get(0);
                    EchoPlugin.this.mMainActivity.getWingPrivacy().popPrivacy(page);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        this.nativeAndroid.setExternalInterface("nativeWingLogout", new INativePlayer.INativeInterface() {
            public void callback(String param) {
                // param is ignored, as it is for the next four handlers that take no arguments.
                EchoPlugin.this.mMainActivity.wingLogout();
            }
        });
        this.nativeAndroid.setExternalInterface("nativeWingShowUserCenterUI", new INativePlayer.INativeInterface() {
            public void callback(String param) {
                EchoPlugin.this.mMainActivity.getWingUserCenter().showUserCenterNoticeUI();
            }
        });
        this.nativeAndroid.setExternalInterface("nativeWingDeleteAccount", new INativePlayer.INativeInterface() {
            public void callback(String param) {
                EchoPlugin.this.mMainActivity.wingDeleteAccount();
            }
        });
        this.nativeAndroid.setExternalInterface("nativeWingOpenAccountManager", new INativePlayer.INativeInterface() {
            public void callback(String param) {
                EchoPlugin.this.mMainActivity.getWingAccountManager().openWingAccountManager();
            }
        });
        this.nativeAndroid.setExternalInterface("nativeWingOpenAIHelp", new INativePlayer.INativeInterface() {
            public void callback(String param) {
                try {
                    JSONArray args = new JSONArray(param);
                    String language = (String) args.get(0);
                    // The language string goes to openAiHelp. The setLanguage handler below reads
                    // the same position and calls the same helper getter.
                    EchoPlugin.this.mMainActivity.getWingAiHelp().openAiHelp(language);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        this.nativeAndroid.setExternalInterface("nativeWingOpenGameReview", new INativePlayer.INativeInterface() {
            public void callback(String param) {
                EchoPlugin.this.mMainActivity.getWingAiHelp().openGameReview();
            }
        });
        this.nativeAndroid.setExternalInterface("nativeWingSetLanguage", new INativePlayer.INativeInterface() {
            public void callback(String param) {
                try {
                    JSONArray args = new JSONArray(param);
                    String language = (String) args.get(0);
                    EchoPlugin.this.mMainActivity.getWingAiHelp().setLanguage(language);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });


        this.nativeAndroid.setExternalInterface("nativeWingEnterGameCheckPermission", new INativePlayer.INativeInterface() {
            public void callback(String param) {
                try {
                    // At least one element is required, because an empty array makes get(0) throw
                    // JSONException.
                    JSONArray args = new JSONArray(param);
                    String denyConfirmMsg = (String) args.get(0);
                    String permissionSettingMsg = (String) args.get(0);
                    EchoPlugin.this.mMainActivity.enterGame(denyConfirmMsg, permissionSettingMsg);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });

        /** @zh_CN
         * 显示激励视频
         *
         * 参数类型[String]：
         * 参数1[String]：广告展示位置名称
         * 参数2[String]：其他参数
         */
        this.nativeAndroid.setExternalInterface("nativeWingShowRewardedAd", new INativePlayer.INativeInterface() {
            public void callback(String param) {
                try {
                    String position = "";
                    String other = "";
                    JSONArray args = new JSONArray(param);
                    // The length checks make both arguments optional. [] gives "" and "", and
                    // ["shop"] gives position "shop" and other "". A present but non-string
                    // element still throws an uncaught ClassCastException.
                    if (args.length() > 0)
                        position = (String) args.get(0);
                    if (args.length() > 1)
                        other = (String) args.get(1);
                    EchoPlugin.this.mMainActivity.showRewardedAd(position, other);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });

        this.nativeAndroid.setExternalInterface("nativeWingCheckUmpOptions", new INativePlayer.INativeInterface() {
            public void callback(String param) {
                // param is ignored, as it is in the next handler too; both only forward the call
                // to the activity.
                EchoPlugin.this.mMainActivity.nativeWingCheckUmpOptions();
            }

        });

        this.nativeAndroid.setExternalInterface("nativeWingShowUmpOptions", new INativePlayer.INativeInterface() {
            public void callback(String param) {
                EchoPlugin.this.mMainActivity.nativeWingShowUmpOptions();
            }
        });

        // Same optional-argument rule as the rewarded ad: [] yields platformId "" and token "".
        this.nativeAndroid.setExternalInterface("nativeBindingAccount", new INativePlayer.INativeInterface() {
            public void callback(String param) {
                try {
                    String platformId = "";
                    String token = "";
                    JSONArray args = new JSONArray(param);
                    if (args.length() > 0)
                        platformId = (String) args.get(0);
                    if (args.length() > 1)
                        token = (String) args.get(1);
                    // Empty strings reach bindingAccount unchanged. Any check for a missing
                    // platformId or token is left to the activity.
                    EchoPlugin.this.mMainActivity.bindingAccount(platformId, token);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });

        this.nativeAndroid.setExternalInterface("nativeFileIsExsits", new INativePlayer.INativeInterface() {
            public void callback(String param) {
                try {
                    String path = "";
                    JSONArray args = new JSONArray(param);
                    if (args.length() > 0)
                        path = (String) args.get(0);
                    // The path defaults to "" when the array is empty. Any answer to script comes
                    // from nativeFileIsExists, not from this callback.
                    EchoPlugin.this.mMainActivity.nativeFileIsExists(path);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });

        // Four positional, optional arguments: type, filePath, fileContent, delFilePath. For
        // example, ["t","p"] leaves fileContent and delFilePath as "".
        this.nativeAndroid.setExternalInterface("nativeSaveFile", new INativePlayer.INativeInterface() {
            public void callback(String param) {
                try {
                    String type = "";
                    String filePath = "";
                    String fileContent = "";
                    String delFilePath = "";
                    JSONArray args = new JSONArray(param);
                    if (args.length() > 0)
                        type = (String) args.get(0);
                    if (args.length() > 1)
                        filePath = (String) args.get(1);
                    if (args.length() > 2)
                        fileContent = (String) args.get(2);
                    if (args.length() > 3)
                        delFilePath = (String) args.get(3);
                    // Each argument is checked against the array length on its own, so a shorter
                    // array leaves only the trailing values empty; [] passes four empty strings.
                    EchoPlugin.this.mMainActivity.nativeSaveFile(type , filePath, fileContent, delFilePath);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });


    }
}
