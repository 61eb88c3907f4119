/*
 * Drives the Cordova game screen end to end. Each test launches the app through AppRun so the
 * files and the SDK are set up, builds the Cordova MainActivity, hands a fresh JsInteractive the
 * screen, and sends it actions as cordova.exec would. Replies are not read from a callback but
 * from the web view's "loadUrl" log entries under the "CordovaWebView" tag. Each such entry is a
 * javascript:NativeCordovaUtils.name(args) call, and reply keeps running the looper until one for
 * the wanted name appears. The global switches the tests change, the push-data URL and the consent
 * flag, are put back in tearDown.
 */
package com.quaririo.ball8gameghg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.view.View;

import com.google.android.ump.ConsentInformation;
import com.teldaria.JsInteractive;
import com.teldaria.PublicDef;
import com.teldaria.WebViewActivity;
import com.teldaria.chaojitaiqiudashi.google.LaunchActivity;
import com.teldaria.chaojitaiqiudashi.google.MainActivity;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.csc.WACscProxy;
import com.wa.sdk.stub.track.WAStubTrack;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The Cordova game screen, created as the manifest declares it, with JsInteractive handed its
 * cordova and sent actions as cordova.exec would. Replies are read from the web view's loads.
 */
@RunWith(RobolectricTestRunner.class)
public class CordovaGameScreenTest {
    /**
     * An image payload in data-URL form for the image and file save actions.
     */
    private static final String PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk"
            + "+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    /**
     * Receives the push-data report; only one test starts it, and tearDown shuts it down after
     * every test.
     */
    private final MockWebServer dataServer = new MockWebServer();
    /**
     * Captured when each test's instance is built, before any test redirects the URL, so tearDown
     * can restore it.
     */
    private final String pushDataUrl = PublicDef.PUSH_DATA_URL;
    /**
     * Set by start(), which every test calls first.
     */
    private MainActivity screen;
    private JsInteractive plugin;

    @After
    public void tearDown() throws Exception {
        PublicDef.PUSH_DATA_URL = pushDataUrl;
        ConsentInformation.privacyOptionsRequired = false;
        dataServer.shutdown();
    }

    @Test
    public void theScreenStartsHiddenAndShowsAfterBaseResAndAnUnknownActionIsRefused() throws JSONException {
        start();
        // Before any action, the only load is the game page, and the web view stays hidden.
        assertEquals(List.of(PublicDef.GAME_URL), loads());
        assertEquals(View.INVISIBLE, webView(screen).getVisibility());

        // loadEgretComplete adds four loads: a reply with 15 values, the screen offset, the
        // applink params (an empty string when there is no link), and the auto-login flag.
        exec("loadEgretComplete", "[]");
        List<String> loads = loads();
        assertEquals(5, loads.size());
        assertEquals(15, new JSONArray(args(loads.get(1), "loadEgretCompleteRet")).length());
        assertEquals("javascript:NativeCordovaUtils.NativeSetScreenOffset([0,0])", loads.get(2));
        assertEquals("javascript:NativeCordovaUtils.NativeSetApplinkParams([\"\"])", loads.get(3));
        assertEquals("javascript:NativeCordovaUtils.NativeIsAutoLogin([true])", loads.get(4));
        assertEquals(View.INVISIBLE, webView(screen).getVisibility());

        // Only loadBaseResComplete makes the web view visible.
        exec("loadBaseResComplete", "[]");
        assertEquals(View.VISIBLE, webView(screen).getVisibility());
        // Called directly rather than through exec, because exec asserts true while an unknown
        // action must give false.
        assertFalse(plugin.execute("nativeNoSuchAction", new JSONArray(), new CallbackContext()));
    }

    // An app link's query reaches the page as it came: the web view decodes a javascript: URL before it runs it.
    @Test
    public void applinkQueryReachesThePageUnchanged() throws JSONException {
        // The doubly encoded slash checks the encoding round trip: one Uri.decode of the reply, as
        // the web view does, must give exactly getQuery()'s value.
        Uri link = Uri.parse("ball8game://open?ref=a%252Fb");
        start(link);
        exec("loadEgretComplete", "[]");
        assertEquals(link.getQuery(), new JSONArray(Uri.decode(reply("NativeSetApplinkParams"))).getString(0));
    }

    @Test
    public void deviceAndFileActionsReachTheScreen() throws Exception {
        start();
        dataServer.start();
        // Only this test points push reports at the local server; tearDown restores the URL.
        PublicDef.PUSH_DATA_URL = dataServer.url("/webmanager/gamedata.php").toString();
        // The folder that the file actions write into.
        String game = PublicDef.getLocalPreloadGamePath();

        exec("nativeGetDeviceId", "[]");
        assertEquals("[\"" + PublicDef.getDeviceId() + "\"]", reply("nativeGetDeviceIdRet"));
        // Running the looper for 50 ms lets the battery receiver record level 57 before
        // nativeGetBattery asks for it.
        screen.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57));
        AppRun.until(() -> false, 50);
        exec("nativeGetBattery", "[]");
        assertEquals("[57]", reply("nativeGetBatteryRet"));
        exec("nativePushData", "[\"5\",\"u77\",\"s3\"]");
        // Waits up to 10 s for the report; null means none arrived.
        RecordedRequest request = dataServer.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull("no data report", request);
        assertEquals("5 u77 s3", request.getRequestUrl().queryParameter("step") + " "
                + request.getRequestUrl().queryParameter("uid") + " " + request.getRequestUrl().queryParameter("sid"));

        exec("nativeSetPrimaryClip", "[\"room 4411\"]");
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("room 4411", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        exec("nativeSaveDebugInfo", "[\"round 1 lost\"]");
        // Debug info is appended, so only the ending is checked: the line plus a newline.
        assertTrue(read(new File(game, "debuginfo.txt")).endsWith("round 1 lost\n"));
        exec("nativeSaveFile", "[\"txt\",\"cfg/a.json\",\"{}\",\"\"]");
        assertEquals("{}", read(new File(game, "cfg/a.json")));
        exec("nativeFileIsExsits", "[\"cfg/a.json\"]");
        // The reply echoes the path with each slash escaped as \/, followed by whether the file
        // exists.
        assertEquals("[\"cfg\\/a.json\",true]", reply("nativeFileIsExsitsRet"));
        exec("nativeSaveImage", "[\"\",\"share/card.png\",\"" + PNG + "\"]");
        assertEquals("[true]", reply("nativeSaveImageRet"));
        assertTrue(new File(game, "share/card.png").length() > 0);

        // Even with both location permissions granted, the reply carries four empty strings.
        shadowOf(screen.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        exec("nativeSetLocation", "[]");
        assertEquals("[\"\",\"\",\"\",\"\"]", reply("nativeSetLocationRet"));
        exec("nativeReopenGame", "[]");
        assertEquals(LaunchActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // These two actions are checked only as known actions: exec asserts that execute returned
        // true.
        exec("exitGameDialog", "[]");
        exec("nativeGetDebugInfo", "[]");
    }

    @Test
    public void accountActionsReachTheSdkAndAnswerInCordovaForm() throws JSONException {
        start();
        exec("nativeWingLogin", "[]");
        // In the login reply, index 1 is the SDK's current user id and index 2 is the code and
        // message text.
        JSONArray login = new JSONArray(reply("nativeWingLoginRet"));
        assertEquals(WASdkProperties.getInstance().getUserId(), login.getString(1));
        assertEquals("code:200\nmessage:Login success", login.getString(2));
        exec("nativeWingOpenAccountManager", "[]");
        JSONArray switched = new JSONArray(reply("nativeWingOpenAccountManagerRet"));
        assertEquals(WASdkProperties.getInstance().getUserId(), switched.getString(1));
        exec("nativeWingOpenGameReview", "[]");
        assertEquals("[\"游戏评价结果：提交好评\",\"\"]", reply("nativeWingOpenGameReviewRet"));
        exec("nativeWingShowUserCenterUI", "[]");
        // The user center shows up only as a log line naming the current user id.
        assertTrue(logged("WAStubUser", "User center notice shown for user " + switched.getString(1)));

        // Turns on the customer-service proxy so OPENED records each opening.
        WACscProxy.sEnabled = true;
        exec("nativeWingSetLanguage", "[\"pt\"]");
        // The language sent with the AIHelp action is the one recorded, not the "pt" set just
        // before.
        exec("nativeWingOpenAIHelp", "[\"en\"]");
        assertEquals("en", WACscProxy.OPENED.get(WACscProxy.OPENED.size() - 1));
        // The privacy action opens WebViewActivity on PrivacyAgreement.html under the res host,
        // passed in the "weburl" extra.
        exec("nativeWingPrivacyPop", "[\"privacy\"]");
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(PublicDef.getResHost() + "PrivacyAgreement.html", page.getStringExtra("weburl"));

        // Logout clears the login state; the user then logs in again, waiting up to 3 s, so the
        // delete starts from a signed-in user.
        exec("nativeWingLogout", "[]");
        assertFalse(WASdkProperties.getInstance().isLogin());
        exec("nativeWingLogin", "[]");
        AppRun.until(() -> WASdkProperties.getInstance().isLogin(), 3000);
        exec("nativeWingDeleteAccount", "[]");
        // Deleting answers "ok" and leaves no user logged in.
        assertEquals("[\"ok\",\"\"]", reply("nativeWingDeleteAccountRet"));
        assertFalse(WASdkProperties.getInstance().isLogin());
    }

    @Test
    public void payAndEventActionsReachTheScreen() throws JSONException {
        start();
        exec("nativeQueryChannelProduct", "[]");
        JSONArray products = new JSONArray(reply("nativeQueryChannelProductRet"));
        // Index 0 holds the product objects and index 1 is an empty string.
        assertEquals("coins_100", products.getJSONArray(0).getJSONObject(0).getString("productId"));
        assertEquals("", products.getString(1));
        exec("nativeWingPay", "[\"coins_100\",\"shop\"]");
        // With billing unavailable, the pay reply is false, then the product id, then code 3 with
        // its message.
        assertEquals("[false,\"coins_100\",\"code:3\\nmessage:not paid, billing unavailable\"]", reply("nativeWingPayRet"));

        // Every access to EVENTS here holds its lock; clearing it first means only this message's
        // events are counted.
        synchronized (WAStubTrack.EVENTS) {
            WAStubTrack.EVENTS.clear();
        }
        // levelAddEvent with [7] must yield exactly one ghw_level_achieved event and set the SDK
        // level to 7.
        exec("nativeWingEvent", "[\"levelAddEvent\",\"u42\",[7]]");
        AppRun.until(() -> false, 100);
        synchronized (WAStubTrack.EVENTS) {
            assertEquals(1, WAStubTrack.EVENTS.size());
            assertTrue(WAStubTrack.EVENTS.get(0), WAStubTrack.EVENTS.get(0).startsWith("ghw_level_achieved "));
        }
        assertEquals(7, WASdkProperties.getInstance().getLevel());
        // Checked only as a known action.
        exec("nativeWingEnterGameCheckPermission", "[\"x\"]");
    }

    @Test
    public void adActionsReachTheAdHelperAndAnswerInCordovaForm() throws JSONException {
        start();
        exec("nativeWingShowRewardedAd", "[\"REVIVE_1\",\"\"]");
        // Only the reply's shape is checked: two items, the first a Boolean.
        JSONArray shown = new JSONArray(reply("nativeWingShowRewardedAdRet"));
        assertEquals(2, shown.length());
        assertTrue(shown.get(0) instanceof Boolean);

        // A static switch that tearDown resets, so later tests see the default again.
        ConsentInformation.privacyOptionsRequired = true;
        exec("nativeWingCheckUmpOptions", "[]");
        assertEquals("[true]", reply("nativeWingCheckUmpOptionsRet"));
        exec("nativeWingShowUmpOptions", "[]");
        // The options form is logged as shown over the Cordova MainActivity.
        assertTrue(logged("UserMessagingPlatform", "privacy options form shown over " + MainActivity.class.getName()));
    }

    private void start() {
        start(null);
    }

    /** Launches the app (files and SDK set up), then creates the Cordova screen, with data if any, and its plugin. */
    private void start(Uri data) {
        // A non-null game intent within 30 s means the launch screen finished its set-up. The
        // Cordova screen is then built with its own explicit intent; a null data leaves that
        // intent without data.
        LaunchActivity launch = AppRun.launch(new Intent(Intent.ACTION_MAIN)).get();
        assertNotNull(AppRun.gameIntent(launch, 30000));
        screen = Robolectric.buildActivity(MainActivity.class, new Intent(launch, MainActivity.class).setData(data)).setup().get();
        plugin = new JsInteractive();
        plugin.privateInitialize(screen);
    }

    /** Runs action as cordova.exec would; the plugin must know it. */
    private void exec(String action, String args) throws JSONException {
        // The action name is the failure message, so a refused action names itself. Running the
        // looper for 50 ms lets posted work and replies land before the next step.
        assertTrue(action, plugin.execute(action, new JSONArray(args), new CallbackContext()));
        AppRun.until(() -> false, 50);
    }

    /** The URLs the screen's web view has loaded, in order. */
    private static List<String> loads() {
        List<String> urls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CordovaWebView")) {
            // Every entry under this tag is "loadUrl " followed by the URL, so the prefix is cut
            // off.
            urls.add(item.msg.substring("loadUrl ".length()));
        }
        return urls;
    }

    /** The arguments of the newest reply named name, waiting for it up to 5 s. */
    private static String reply(String name) {
        // Rescans every load on each round and keeps the last match, so when an action runs twice
        // (as nativeWingLogin does) the newest reply wins.
        String[] found = new String[1];
        AppRun.until(() -> {
            for (String url : loads()) {
                if (url.startsWith("javascript:NativeCordovaUtils." + name + "(")) {
                    found[0] = args(url, name);
                }
            }
            return found[0] != null;
        }, 5000);
        // Fails naming the reply if none came within 5 s.
        assertNotNull("no " + name, found[0]);
        return found[0];
    }

    private static String args(String url, String name) {
        String head = "javascript:NativeCordovaUtils." + name + "(";
        // For "javascript:NativeCordovaUtils.NativeIsAutoLogin([true])" and name
        // NativeIsAutoLogin, this returns "[true]", the text between the parentheses.
        assertTrue(url, url.startsWith(head) && url.endsWith(")"));
        return url.substring(head.length(), url.length() - 1);
    }

    private static View webView(MainActivity screen) {
        // The web view is taken to be the first child of the content view.
        return ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static boolean logged(String tag, String msg) {
        // Matches only a message equal to msg in full.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
