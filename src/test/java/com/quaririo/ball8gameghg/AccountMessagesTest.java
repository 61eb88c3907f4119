/*
 * Drives MainActivity's JS bridge under Robolectric. Each test sends a named message with a
 * JSON-array argument, waits for the matching reply, and checks that reply against SDK state in
 * WASdkProperties, events in WAStubTrack, WAStubUser log lines, or the languages in
 * WACscProxy.OPENED. The static switches on WAStubUser and WACscProxy are shared by all tests, so
 * a test that flips one relies on restoreServices to reset it.
 */
package com.quaririo.ball8gameghg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.quaririo.ball8game.MainActivity;
import com.teldaria.PublicDef;
import com.teldaria.WebViewActivity;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.csc.WACscProxy;
import com.wa.sdk.stub.track.WAStubTrack;
import com.wa.sdk.stub.user.WAStubUser;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The account messages of the game screen, each sent as the game's JS sends it, through the SDK
 * and its sign-in and customer-service stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountMessagesTest {

    /**
     * Runs after every test, even a failed one, so later tests start with sign-in not closed, the
     * service reachable and customer service enabled.
     */
    @After
    public void restoreServices() {
        WAStubUser.sPlayerClosesSignIn = false;
        WAStubUser.sServiceReachable = true;
        WACscProxy.sEnabled = true;
    }

    @Test
    public void loginAnswersWithTheSignedInAccountAndIsTracked() throws JSONException {
        MainActivity main = game();
        // The success reply has four entries: a non-empty first entry, the SDK user id that
        // WASdkProperties now holds, a code-and-message text split by a newline, and the platform
        // GUEST.
        JSONArray ret = send(main, "nativeWingLogin", "[]", "nativeWingLoginRet");

        assertEquals(4, ret.length());
        String userId = ret.getString(1);
        assertEquals(WASdkProperties.getInstance().getUserId(), userId);
        assertFalse(ret.getString(0).isEmpty());
        assertEquals("code:200\nmessage:Login success", ret.getString(2));
        assertEquals("GUEST", ret.getString(3));
        assertTrue(WASdkProperties.getInstance().isLogin());
        // events() keeps only login events, so this requires exactly a start followed by a
        // success, in that order.
        assertEquals(List.of("ghw_startGetLoginSdk", "ghw_startGetLoginSdkSuccess"), events());
    }

    @Test
    public void loginClosedOrFailedAnswersWithTheirShapes() throws JSONException {
        MainActivity main = game();
        WAStubUser.sPlayerClosesSignIn = true;
        // Closing sign-in answers with two empty strings and tracks only the start event, with no
        // success or fail event.
        assertEquals("[\"\",\"\"]", send(main, "nativeWingLogin", "[]", "nativeWingLoginRet").toString());
        assertEquals(List.of("ghw_startGetLoginSdk"), events());

        WAStubUser.sPlayerClosesSignIn = false;
        // sPlayerClosesSignIn is cleared first so this attempt reaches the unreachable service.
        // The reply keeps two entries and puts the 503 error text in the second.
        WAStubUser.sServiceReachable = false;
        JSONArray ret = send(main, "nativeWingLogin", "[]", "nativeWingLoginRet");
        assertEquals(2, ret.length());
        assertEquals("", ret.getString(0));
        assertEquals("code:503\nmessage:Sign-in service unreachable", ret.getString(1));
        // Events are kept from game() on, so the first attempt's start event still comes before
        // the second start and its fail event.
        assertEquals(List.of("ghw_startGetLoginSdk", "ghw_startGetLoginSdk", "ghw_startGetLoginSdkFail"), events());
    }

    @Test
    public void logoutSignsTheSdkOut() throws JSONException {
        MainActivity main = game();
        send(main, "nativeWingLogin", "[]", "nativeWingLoginRet");
        // Logout sends no reply to wait for, so the state is read straight after delivery.
        assertTrue(AppRun.js(main, "nativeWingLogout", "[]"));

        assertFalse(WASdkProperties.getInstance().isLogin());
        // A signed-out SDK reports VALUE_INVALID as its user id.
        assertEquals(WASdkProperties.VALUE_INVALID, WASdkProperties.getInstance().getUserId());
    }

    @Test
    public void deleteAccountLogsOutAndAnswersOk() throws JSONException {
        MainActivity main = game();
        String deleted = send(main, "nativeWingLogin", "[]", "nativeWingLoginRet").getString(1);

        // The first delete answers ok with an empty error entry. The second, now signed out,
        // answers with code 401 in the error entry.
        assertEquals("[\"ok\",\"\"]", send(main, "nativeWingDeleteAccount", "[]", "nativeWingDeleteAccountRet").toString());
        assertFalse(WASdkProperties.getInstance().isLogin());
        assertEquals("[\"\",\"code:401\\nmessage:Not logged in\"]",
                send(main, "nativeWingDeleteAccount", "[]", "nativeWingDeleteAccountRet").toString());
        // Signing in after deletion must give a user id different from the deleted one.
        assertNotEquals(deleted, send(main, "nativeWingLogin", "[]", "nativeWingLoginRet").getString(1));
    }

    @Test
    public void accountManagerReportsTheSwitchedAccount() throws JSONException {
        MainActivity main = game();
        String first = send(main, "nativeWingLogin", "[]", "nativeWingLoginRet").getString(1);
        // The account manager switches the account. Its three-entry reply carries a new user id
        // that matches WASdkProperties, with an empty third entry.
        JSONArray ret = send(main, "nativeWingOpenAccountManager", "[]", "nativeWingOpenAccountManagerRet");

        assertEquals(3, ret.length());
        assertNotEquals(first, ret.getString(1));
        assertEquals(WASdkProperties.getInstance().getUserId(), ret.getString(1));
        assertFalse(ret.getString(0).isEmpty());
        assertEquals("", ret.getString(2));
    }

    @Test
    public void bindingAnswersWithThePlatformAndKeepsTheBinding() throws JSONException {
        MainActivity main = game();
        send(main, "nativeWingLogin", "[]", "nativeWingLoginRet");
        assertEquals("[\"FACEBOOK\",\"\"]",
                send(main, "nativeBindingAccount", "[\"FACEBOOK\",\"fb-token\"]", "nativeBindingAccountRet").toString());

        List<String> bound = new ArrayList<>();
        // bound is checked right after this call with no wait, so the check depends on the
        // callback having run by then. onError records its code so the assertion message shows
        // why.
        WAUserProxy.queryBoundAccount(new WACallback<WAAccountResult>() {
            @Override
            public void onSuccess(int code, String message, WAAccountResult result) {
                for (WAAccount account : result.getAccounts()) {
                    bound.add(account.getPlatform() + "=" + account.getPlatformToken());
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(int code, String message, WAAccountResult result, Throwable throwable) {
                bound.add("error " + code);
            }
        });
        assertTrue(bound.toString(), bound.contains("FACEBOOK=fb-token"));
    }

    // A binding that fails answers in the error shape, so the game stops waiting.
    @Test
    public void bindingThatFailsAnswersWithTheError() throws JSONException {
        // No login comes first, so the binding fails with code 401.
        MainActivity main = game();
        assertEquals("[\"\",\"code:401\\nmessage:Not logged in\"]",
                send(main, "nativeBindingAccount", "[\"FACEBOOK\",\"fb-token\"]", "nativeBindingAccountRet").toString());
    }

    @Test
    public void userCenterShowsTheSignedInUsersNotices() throws JSONException {
        MainActivity main = game();
        String userId = send(main, "nativeWingLogin", "[]", "nativeWingLoginRet").getString(1);
        // The user center sends no reply, so its effect is read from the WAStubUser log, which
        // must name the signed-in user id.
        assertTrue(AppRun.js(main, "nativeWingShowUserCenterUI", "[]"));

        boolean shown = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WAStubUser")) {
            // The |= keeps shown true once any matching line has been seen.
            shown |= item.msg.equals("User center notice shown for user " + userId);
        }
        assertTrue(shown);
    }

    @Test
    public void privacyPopOpensTheNamedPage() {
        MainActivity main = game();
        // Each key must open its own HTML page under PublicDef.getResHost() and show the expected
        // title.
        assertEquals("隐私政策", openedPage(main, "[\"privacy\"]", "PrivacyAgreement.html"));
        assertEquals("用户协议", openedPage(main, "[\"agreement\"]", "UserAgreement.html"));
    }

    @Test
    public void gameReviewAnswersWithItsOutcome() throws JSONException {
        MainActivity main = game();
        send(main, "nativeWingLogin", "[]", "nativeWingLoginRet");
        // The success reply puts the outcome text first. After logout, the error entry carries
        // code 401 with Not logged in.
        assertEquals("[\"游戏评价结果：提交好评\",\"\"]",
                send(main, "nativeWingOpenGameReview", "[]", "nativeWingOpenGameReviewRet").toString());

        AppRun.js(main, "nativeWingLogout", "[]");
        assertEquals("[\"\",\"打开游戏评价失败：401,Not logged in\"]",
                send(main, "nativeWingOpenGameReview", "[]", "nativeWingOpenGameReviewRet").toString());
    }

    @Test
    public void customerServiceOpensInTheLanguageOnlyWhileEnabled() {
        MainActivity main = game();
        // The size before each call marks where the new entries start, so entries added earlier do
        // not affect the check.
        int opened = WACscProxy.OPENED.size();
        assertTrue(AppRun.js(main, "nativeWingOpenAIHelp", "[\"en\"]"));
        assertEquals(List.of("en"), WACscProxy.OPENED.subList(opened, WACscProxy.OPENED.size()));
        assertTrue(AppRun.js(main, "nativeWingSetLanguage", "[\"pt\"]"));
        // Called directly to show that the language set through nativeWingSetLanguage is the one
        // the next opening uses.
        WACscProxy.openGameReviewAiHelp();
        assertEquals("pt", WACscProxy.OPENED.get(WACscProxy.OPENED.size() - 1));

        // With sEnabled false the message is still sent, but nothing is added to OPENED. Delivery
        // itself is not asserted here.
        WACscProxy.sEnabled = false;
        opened = WACscProxy.OPENED.size();
        AppRun.js(main, "nativeWingOpenAIHelp", "[\"fr\"]");
        assertEquals(opened, WACscProxy.OPENED.size());
    }

    /** The game screen, with the tracked events so far cleared. */
    private static MainActivity game() {
        MainActivity main = AppRun.game();
        // EVENTS is cleared under its own lock, the same one events() takes, so tracking from
        // before this point cannot show up in the checks.
        synchronized (WAStubTrack.EVENTS) {
            WAStubTrack.EVENTS.clear();
        }
        return main;
    }

    /** Sends message name and returns the next reply under replyName. */
    private static JSONArray send(MainActivity main, String name, String message, String replyName) throws JSONException {
        // Counts the replies before sending, so the wait ends only on a reply produced by this
        // message and not on one left from an earlier send.
        int before = replies(main, replyName);
        assertTrue(name + " not delivered", AppRun.js(main, name, message));
        // Fails with "no" plus the reply name if no new reply arrives within the 3000 limit passed
        // to AppRun.until.
        assertTrue("no " + replyName, AppRun.until(() -> replies(main, replyName) > before, 3000));
        return new JSONArray(AppRun.reply(main, replyName, 0));
    }

    private static int replies(MainActivity main, String name) {
        int count = 0;
        for (String[] call : main.getNativeAndroid().getJsCalls()) {
            // Each getJsCalls entry holds the called name at index 0, and each entry with this
            // name counts once.
            count += call[0].equals(name) ? 1 : 0;
        }
        return count;
    }

    /** The names of the login events tracked since game(). */
    private static List<String> events() {
        List<String> names = new ArrayList<>();
        synchronized (WAStubTrack.EVENTS) {
            for (String event : WAStubTrack.EVENTS) {
                if (event.startsWith("ghw_startGetLoginSdk")) {
                    // Keeps only the event name, which is the text before the first space.
                    names.add(event.substring(0, event.indexOf(' ')));
                }
            }
        }
        return names;
    }

    /** Sends nativeWingPrivacyPop with message and returns the title of the page it opened. */
    private static String openedPage(MainActivity main, String message, String page) {
        assertTrue(AppRun.js(main, "nativeWingPrivacyPop", message));
        // getNextStartedActivity removes the intent it returns, so each openedPage call sees only
        // the page that call opened.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(PublicDef.getResHost() + page, intent.getStringExtra("weburl"));
        // Builds the page from that same intent, so the loaded URL and the title come from
        // WebViewActivity itself.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(intent.getStringExtra("weburl"), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        return ((TextView) web.findViewById(R.id.textView)).getText().toString();
    }
}
