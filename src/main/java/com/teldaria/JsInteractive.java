/*
 * Routes calls made from the game's JavaScript through Cordova to native code on the host
 * MainActivity. Each call carries an action name, and execute compares it with a fixed set of
 * names; the first match reads its positional arguments from the JSONArray and calls the matching
 * activity method or helper object. Results that reach JavaScript, such as the battery level, are
 * pushed back through MainActivity.callJs under a named JavaScript function rather than through
 * the CallbackContext. Any action name not listed falls through to return false.
 */
package com.teldaria;

import android.util.Log;

import com.teldaria.chaojitaiqiudashi.google.MainActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class JsInteractive extends CordovaPlugin {
    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
    }

    @Override
    public boolean execute(String action, final JSONArray args, CallbackContext callbackContext) throws JSONException {

        // This cast runs before any action is checked, so every call, even a logging one, throws
        // ClassCastException if the plugin is hosted by another activity type.
        MainActivity mainActivity = (MainActivity)cordova.getActivity();

        if (action.equals("showInfo1")) {
            // The log message must be a string at index 0; org.json's get throws JSONException
            // when the index is missing, and the cast fails on a non-string.
            Log.e("execute  showInfo1", (String)args.get(0));
            return true;
        }
        else if (action.equals("showInfo2")) {//在js显示日志
            Log.e("execute  showInfo2", (String)args.get(0));
            return true;
        }

        // Each branch returns, so at most one action runs per call; the action names are distinct,
        // so the order of these checks does not change which branch runs.
        if (action.equals("loadEgretComplete")) {
            Log.e("JsInteractive","JsInteractive loadEgretComplete");
            mainActivity.loadEgretComplete();
            return true;
        }
        if(action.equals("exitGameDialog")){
            mainActivity.jsExitGameDialog();
            return true;
        }
        if (action.equals("nativeGetDeviceId")) {
            mainActivity.getDeviceIdAndSet();
            return true;
        }
        if (action.equals("nativeGetBattery")) {
            // Whatever mainActivity.battery currently holds is wrapped in a one-element array, so
            // the JavaScript handler receives it as its first argument.
            JSONArray result = new JSONArray();
            result.put(mainActivity.battery);
            mainActivity.callJs("NativeCordovaUtils.nativeGetBatteryRet",result);
            return true;
        }
        if (action.equals("nativePushData")) {
            // Requires three string arguments at indexes 0 to 2; fewer makes get throw before
            // pushData is called.
            mainActivity.pushData((String)args.get(0), (String)args.get(1), (String)args.get(2));
            return true;
        }
        else if (action.equals("nativeSetPrimaryClip")) {
            mainActivity.setPrimaryClip((String)args.get(0));
            return true;
        }
        else if (action.equals("nativeSaveDebugInfo")) {
            PublicDef.saveDebugInfo((String)args.get(0));
            return true;
        }
        else if (action.equals("nativeGetDebugInfo")) {
            return true;
        }
        if(action.equals("loadBaseResComplete")){
            mainActivity.loadBaseResComplete();
            return true;
        }
        else if(action.equals("nativeSetLocation")){
            mainActivity.nativeSetLocation();
            return true;
        }
        if (action.equals("nativeReopenGame")) {
            mainActivity.nativeReopenGame();
            return true;
        }
        if(action.equals("nativeSaveImage")){
            mainActivity.nativeSaveImage((String)args.get(0), (String)args.get(1), (String)args.get(2));
            return true;
        }
        if(action.equals("nativeWingLogin")){
            mainActivity.wingLogin();
            return true;
        }
        if(action.equals("nativeQueryChannelProduct")){
            // The pay, event, privacy, user center, account manager and AI help features are
            // reached through getters on the activity, so each branch depends on that getter
            // returning a usable object.
            mainActivity.getWingPay().queryChannelProduct();
            return true;
        }
        if(action.equals("nativeWingPay")){
            String productId = (String)args.get(0);
            String reason = (String)args.get(1);
            mainActivity.getWingPay().buy(productId, reason);
            return true;
        }
        if(action.equals("nativeWingEvent")){
            String eventName = (String)args.get(0);
            String userId = (String)args.get(1);
            // Unlike the other arguments, index 2 must be a nested JSONArray, so a string there
            // fails the cast.
            JSONArray eventValues = (JSONArray)args.get(2);
            mainActivity.getWingEvent().emitEvent(eventName, userId, eventValues);
            return true;
        }
        if(action.equals("nativeWingPrivacyPop")){
            String type = (String)args.get(0);
            mainActivity.getWingPrivacy().popPrivacy(type);
            return true;
        }
        if(action.equals("nativeWingLogout")){
            mainActivity.wingLogout();
            return true;
        }
        if(action.equals("nativeWingShowUserCenterUI")){
            mainActivity.getWingUserCenter().showUserCenterNoticeUI();
            return true;
        }
        if(action.equals("nativeWingDeleteAccount")){
            mainActivity.wingDeleteAccount();
            return true;
        }
        if(action.equals("nativeWingOpenAccountManager")){
            mainActivity.getWingAccountManager().openWingAccountManager();
            return true;
        }
        if(action.equals("nativeWingOpenAIHelp")){
            String language = (String)args.get(0);
            mainActivity.getWingAiHelp().openAiHelp(language);
            return true;
        }
        if(action.equals("nativeWingOpenGameReview")){
            mainActivity.getWingAiHelp().openGameReview();
            return true;
        }
        if(action.equals("nativeWingSetLanguage")){
            String language = (String)args.get(0);
            mainActivity.getWingAiHelp().setLanguage(language);
            return true;
        }
        if(action.equals("nativeWingEnterGameCheckPermission")){
            String enterType = (String)args.get(0);
            // The single argument is passed for both parameters of enterGame.
            mainActivity.enterGame(enterType,enterType);
            return true;
        }
        if(action.equals("nativeWingShowRewardedAd")){
            // These optional reads fall back to an empty string, so a call with no arguments still
            // reaches showRewardedAd instead of throwing.
            String eventName = args.length() > 0 ? (String)args.get(0) : "";
            String eventParams = args.length() > 1 ? (String)args.get(1) : "";
            mainActivity.showRewardedAd(eventName, eventParams);
            return true;
        }
        if(action.equals("nativeWingCheckUmpOptions")){
            mainActivity.nativeWingCheckUmpOptions();
            return true;
        }
        if(action.equals("nativeWingShowUmpOptions")){
            mainActivity.nativeWingShowUmpOptions();
            return true;
        }
        if(action.equals("nativeFileIsExsits"))
        {
            String fileName = args.length() > 0 ? (String)args.get(0) : "";
            mainActivity.nativeFileIsExists(fileName);
            return true;
        }
        if(action.equals("nativeSaveFile"))
        {
            String type = args.length() > 0 ? (String)args.get(0) : "";
            String name = args.length() > 1 ? (String)args.get(1) : "";
            String content = args.length() > 2 ? (String)args.get(2) : "";
            // All four arguments are optional; for example, a call with only a type and a name
            // passes empty strings for content and deleteName.
            String deleteName = args.length() > 3 ? (String)args.get(3) : "";
            mainActivity.nativeSaveFile(type,name,content,deleteName);
            return true;
        }
        // Returning false tells Cordova that the action is unknown, and Cordova then reports an
        // invalid action error back to the JavaScript caller.
        return false;
    }
}
