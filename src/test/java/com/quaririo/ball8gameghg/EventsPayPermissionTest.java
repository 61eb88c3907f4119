/*
 * Covers three paths: game events to the tracker, the pay bridge, and the notification-permission
 * flow of WACommonProxy.checkSelfPermission. Event tests send nativeWingEvent messages shaped as
 * [name, userId, values...] and read the tracker's output from WAStubTrack.EVENTS as text like
 * "name value=... values={k=v, ...}". Pay tests read the JSON replies that
 * nativeQueryChannelProduct and nativeWingPay send back. Permission tests answer the request the
 * platform would show: the request shows up as an activity started for a result with
 * ACTION_REQUEST_PERMISSIONS, and answer sends back the names and results extras. While a request
 * is pending, a fragment tagged PERMISSION_FRAGMENT_TAG stays attached. Main-looper work runs only
 * when idle() is called.
 */
package com.quaririo.ball8gameghg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.quaririo.ball8game.MainActivity;
import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAPermissionCallback;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.stub.track.WAStubTrack;
import com.wa.sdk.track.WATrackProxy;
import com.wa.sdk.track.model.WAEvent;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Game events to the tracker, pay, and the notification permission. */
@RunWith(RobolectricTestRunner.class)
public class EventsPayPermissionTest {
    private static final String NOTIFY = Manifest.permission.POST_NOTIFICATIONS;
    /**
     * The extras that carry the asked permissions and their results on a permission-request intent
     * and its result; answer reads the first and sends both back.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    // ---- 1. events ----

    @Test
    public void eachGameEventIsTrackedWithItsValuesInPlace() {
        MainActivity main = AppRun.game();
        // Events recorded during start-up are dropped, so the indices below line up with the
        // messages sent.
        clearEvents();
        // Eleven messages, but "noSuchEvent" must produce nothing, which leaves ten events;
        // "ghw_login_day2" keeps its own name.
        String[][] sent = {
                {"userImport", "[\"true\",\"Ann\"]"},
                {"goldUpdate", "[100,20,3]"},
                {"user_info_update", "[5,\"Ann\"]"},
                {"purchaseClickEvent", "[]"},
                {"createRoleEvent", "[\"Bob\"]"},
                {"levelAddEvent", "[7]"},
                {"self_lv_x", "[5]"},
                {"tutorial_completedEvent", "[]"},
                {"purchaseComplete", "[\"Gems\",4990000,3]"},
                {"noSuchEvent", "[1,2,3]"},
                {"ghw_login_day2", "[\"Cy\"]"},
        };
        for (String[] event : sent) {
            // Every message carries "u42" as its second element, which the SDK then holds as the
            // game user id.
            assertTrue(AppRun.js(main, "nativeWingEvent", "[\"" + event[0] + "\",\"u42\"," + event[1] + "]"));
        }

        List<String> events = events();
        String[] names = {"ghw_user_import", "ghw_gold_update", "ghw_user_info_update", "ghw_initiated_purchase",
                "ghw_user_create", "ghw_level_achieved", "lv_5", "tutorial_completed", "ghw_purchase",
                "ghw_login_day2"};
        assertEquals("ten events, none for the unknown name: " + events, names.length, events.size());
        for (int i = 0; i < names.length; i++) {
            assertTrue(events.get(i), events.get(i).startsWith(names[i] + " value="));
        }
        // The string "true" in userImport comes out as isFirstEnter=1.
        assertValues(events.get(0), "isFirstEnter=1");
        // [coins, gems, coupons]: gems go out as gameGold, coins as amount, coupons as score.
        assertValues(events.get(1), "amount=100", "gameGold=20", "score=3");
        // [5,"Ann"] gives vip=5 and nickname=Ann, plus status=1 and roleType=1, which do not come
        // from the message.
        assertValues(events.get(2), "vip=5", "nickname=Ann", "status=1", "roleType=1");
        // Only the presence of registerTime is checked, not its value.
        assertValues(events.get(4), "nickname=Bob", "registerTime=");
        // [name, price, amount]: the price in millionths comes back as 4.99.
        assertValues(events.get(8), "itemName=Gems", "itemAmount=3", "price=4.99");
        assertTrue(events.get(9), events.get(9).startsWith("ghw_login_day2 value=1.0 "));
        // levelAddEvent [7] leaves level 7 in WASdkProperties; of the nicknames sent, Ann, Bob and
        // Cy, the last one, Cy, is the one held.
        assertEquals(7, WASdkProperties.getInstance().getLevel());
        assertEquals("u42", WASdkProperties.getInstance().getGameUserId());
        assertEquals("Cy", WASdkProperties.getInstance().getGameUserNickname());
    }

    @Test
    public void eachTrackerGetsItsChannelsOverridesOrTheDefaults() {
        // The tracker has to be set up first; initSdk fails the test on an init error.
        initSdk();
        // The declared tracker's platform is LOCAL.
        clearEvents();
        // LOCAL has its own name, value and values here, so all three override the defaults:
        // local_name, 9.0, {k=l}.
        WATrackProxy.trackEvent(RuntimeEnvironment.getApplication(), new WAEvent.Builder()
                .setDefaultEventName("base").setDefaultValue(2f).addDefaultEventValue("k", "d")
                .setChannelEventName("LOCAL", "local_name").setChannelValue("LOCAL", 9f)
                .addChannelEventValue("LOCAL", "k", "l")
                .build());
        // Only the disabled OTHER channel has overrides, so LOCAL gets the defaults: base, 2.0,
        // {k=d}.
        WATrackProxy.trackEvent(RuntimeEnvironment.getApplication(), new WAEvent.Builder()
                .setDefaultEventName("base").setDefaultValue(2f).addDefaultEventValue("k", "d")
                .setChannelEventName("OTHER", "other_name").setChannelValue("OTHER", 9f)
                .addChannelEventValue("OTHER", "k", "o").disableChannel("OTHER")
                .build());
        // LOCAL itself is disabled, so this event records nothing, which leaves two events.
        WATrackProxy.trackEvent(RuntimeEnvironment.getApplication(), new WAEvent.Builder()
                .setDefaultEventName("off").disableChannel("LOCAL").build());

        List<String> events = events();
        assertEquals(events.toString(), 2, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("local_name value=9.0 values={k=l} "));
        assertTrue(events.get(1), events.get(1).startsWith("base value=2.0 values={k=d} "));
    }

    // ---- 2. pay ----

    @Test
    public void payListsProductsAndReportsEveryPurchaseUnpaid() throws Exception {
        MainActivity main = AppRun.game();

        assertTrue(AppRun.js(main, "nativeQueryChannelProduct", ""));
        // The reply is [products, error text]; an empty second element goes with a listed product
        // array.
        JSONArray products = new JSONArray(AppRun.reply(main, "nativeQueryChannelProductRet", 2000));
        assertEquals("", products.getString(1));
        assertEquals(3, products.getJSONArray(0).length());
        assertEquals("coins_600", products.getJSONArray(0).getJSONObject(1).getString("productId"));
        // The price comes in millionths: 4990000 stands for 4.99.
        assertEquals(4990000, products.getJSONArray(0).getJSONObject(1).getLong("priceAmountMicros"));

        assertTrue(AppRun.js(main, "nativeWingPay", "[\"coins_600\",\"shop\"]"));
        // Both sides go through JSONArray.toString, so escaping differences in the reply do not
        // matter; an unpaid known product gives code 3.
        assertEquals(new JSONArray("[false,\"coins_600\",\"code:3\\nmessage:not paid, billing unavailable\"]").toString(),
                AppRun.reply(main, "nativeWingPayRet", 2000));
        assertTrue(AppRun.js(main, "nativeWingPay", "[\"gems_1\",\"shop\"]"));
        // A product that is not listed gives code 4.
        assertEquals(new JSONArray("[false,\"gems_1\",\"code:4\\nmessage:unknown product\"]").toString(),
                AppRun.reply(main, "nativeWingPayRet", 2000));
    }

    // ---- 3. notification permission ----

    @Test
    public void enterGameAsksForNotificationsAndLogsTheAnswer() {
        MainActivity main = AppRun.game();
        // The log is cleared, so logged can only find the line written for this request.
        ShadowLog.clear();

        // The argument is the prompt text to show.
        assertTrue(AppRun.js(main, "nativeWingEnterGameCheckPermission", "[\"Turn on notifications\"]"));
        // The permission fragment stays attached while the request is pending.
        assertNotNull(main.getFragmentManager().findFragmentByTag(WACommonProxy.PERMISSION_FRAGMENT_TAG));
        // Only the notification permission is asked for.
        assertEquals(Arrays.asList(NOTIFY), Arrays.asList(answer(main, true)));

        // MainActivity logs the permission and its outcome in this exact form.
        assertTrue(logged("玩家授权数据：" + NOTIFY + "------>true"));
        // Once the request is answered, the fragment is removed.
        assertNull(main.getFragmentManager().findFragmentByTag(WACommonProxy.PERMISSION_FRAGMENT_TAG));
    }

    @Test
    public void permissionAlreadyHeldIsReportedWithoutAsking() {
        // A plain Activity is enough, since checkSelfPermission works on any activity and not only
        // the game screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(NOTIFY);
        Recorder callback = new Recorder();

        // The permission is already held, so the callback gets "=true" with no request intent and
        // no fragment.
        WACommonProxy.checkSelfPermission(activity, NOTIFY, false, "deny", "settings", callback);
        idle();

        assertEquals(Arrays.asList(NOTIFY + "=true"), callback.calls);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(activity.getFragmentManager().findFragmentByTag(WACommonProxy.PERMISSION_FRAGMENT_TAG));
    }

    @Test
    public void denialShowsTheDenyPromptWhichAsksAgainOrCancels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With a rationale due, a denial brings up the deny text rather than the settings text.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(NOTIFY, true);
        Recorder callback = new Recorder();
        WACommonProxy.checkSelfPermission(activity, NOTIFY, false, "deny text", "settings text", callback);
        idle();

        answer(activity, false);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("deny text", shadowOf(prompt).getMessage().toString());
        // The positive button asks again; the callback stays empty until the flow ends.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("asked again", Arrays.asList(NOTIFY), Arrays.asList(answer(activity, false)));
        assertTrue(callback.calls.isEmpty());

        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button on the second prompt ends the flow with onCancel and removes the
        // fragment.
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Arrays.asList("cancel"), callback.calls);
        assertNull(activity.getFragmentManager().findFragmentByTag(WACommonProxy.PERMISSION_FRAGMENT_TAG));
    }

    @Test
    public void permanentDenialOffersSettingsAndDenialWithoutTextIsReported() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        // With no rationale due, a denial counts as permanent and the prompt shows the settings
        // text.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(NOTIFY, false);
        Recorder callback = new Recorder();
        WACommonProxy.checkSelfPermission(activity, NOTIFY, false, "deny text", "settings text", callback);
        idle();

        answer(activity, false);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("settings text", shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is opened for this app's own package URI.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(NOTIFY);
        // Granting while away and then resuming makes the flow check again and report "=true".
        controller.pause().resume();
        idle();
        assertEquals(Arrays.asList(NOTIFY + "=true"), callback.calls);

        // No prompt text for this denial: it is reported as it is.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(NOTIFY);
        Recorder silent = new Recorder();
        WACommonProxy.checkSelfPermission(activity, NOTIFY, false, "", null, silent);
        idle();
        answer(activity, false);
        assertEquals(Arrays.asList(NOTIFY + "=false"), silent.calls);
    }

    // ---- helpers ----

    /** Answers the pending permission request as the platform does; returns what was asked. */
    private static String[] answer(Activity activity, boolean granted) {
        // The request is found as an activity started for a result, because checkSelfPermission
        // asks through an intent.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no permission request", request);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.intent.getAction());
        String[] asked = request.intent.getStringArrayExtra(NAMES);
        if (granted) {
            // The grant goes in before the result is sent, so a later check of the permission
            // agrees with it.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        }
        int[] results = new int[asked.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // receiveResult hands the result to whatever started the request, with every asked
        // permission given the same outcome.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(NAMES, asked).putExtra(RESULTS, results));
        idle();
        // Returns the asked names so that tests can check which permissions were requested.
        return asked;
    }

    private static boolean logged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MainActivity.TAG)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the SDK so its tracker exists; success and cancel are ignored and an error fails the
     * test.
     */
    private static void initSdk() {
        WACoreProxy.initialize(RuntimeEnvironment.getApplication(), new WACallback<Void>() {
            @Override
            public void onSuccess(int code, String message, Void result) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(int code, String message, Void result, Throwable throwable) {
                throw new AssertionError(message, throwable);
            }
        });
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted callbacks, dialogs and fragment
        // changes take effect before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clearEvents() {
        synchronized (WAStubTrack.EVENTS) {
            WAStubTrack.EVENTS.clear();
        }
    }

    private static List<String> events() {
        synchronized (WAStubTrack.EVENTS) {
            // The copy is taken under the lock, so the caller works on a snapshot that later
            // events cannot change.
            return new ArrayList<>(WAStubTrack.EVENTS);
        }
    }

    private static void assertValues(String event, String... values) {
        for (String value : values) {
            // A pair counts only at the start of the values or after ", ", so in "{amount=100,
            // gameGold=20}" both amount=100 and gameGold=20 match.
            assertTrue(event, event.contains("{" + value) || event.contains(", " + value));
        }
    }

    /**
     * Records each callback in order: "cancel", or "<permission>=<granted>" for each permission
     * reported.
     */
    private static final class Recorder implements WAPermissionCallback {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onCancel() {
            calls.add("cancel");
        }

        @Override
        public void onRequestPermissionResult(String[] permissions, boolean[] grantResults) {
            for (int i = 0; i < permissions.length; i++) {
                calls.add(permissions[i] + "=" + grantResults[i]);
            }
        }
    }
}
