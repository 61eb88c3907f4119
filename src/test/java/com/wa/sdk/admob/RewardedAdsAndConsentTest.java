/*
 * Tests AdMobManager's rewarded-ad and consent paths as the game's JS reaches them through
 * MainActivity's native bridge, plus the config parsing, retry and ad expiry rules beneath them.
 * Each test gets its own MockWebServer, and the answers queued on it serve the ad config requests
 * in order. setUp points the SDK's base URL at the server and resets the AdMobManager singleton.
 * tearDown restores the earlier URL, resets the singleton again and clears the static consent
 * flag, so no state carries from one test to the next. Replies are read back from the engine's
 * recorded JS calls, which keep every call, so the list of replies grows over a test.
 */
package com.wa.sdk.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.ump.ConsentInformation;
import com.quaririo.ball8game.MainActivity;
import com.quaririo.ball8gameghg.AppRun;
import com.teldaria.chaojitaiqiudashi.google.LaunchActivity;
import com.wa.sdk.common.model.WAResult;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;

/**
 * Rewarded ads and consent (nativeWingShowRewardedAd, nativeWingCheckUmpOptions,
 * nativeWingShowUmpOptions) from the game's JS, with the ad config served by a MockWebServer, and
 * the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardedAdsAndConsentTest {
    private static final String BASE_URL = "wa.sdk.http_base_url";
    private static final String SHOW = "nativeWingShowRewardedAd";
    private static final String SHOW_RET = "nativeWingShowRewardedAdRet";
    /**
     * The arguments as the JS sends them, a position name and a second string; this config maps
     * REVIVE_1 to Reward_fuhuo.
     */
    private static final String REVIVE = "[\"REVIVE_1\", \"\"]";
    /**
     * A config with a single rewarded unit (adType 4) named Reward_fuhuo, so every position mapped
     * to any other name fails.
     */
    private static final String FUHUO_ONLY = "{\"code\":200,\"data\":[{\"adName\":\"Reward_fuhuo\","
            + "\"adUnitId\":\"ca-app-pub-0000000000000000/0000001000\",\"adType\":4}]}";

    /**
     * The shared singleton; freshSdk resets it around each test.
     */
    private final AdMobManager manager = AdMobManager.getInstance();
    private MockWebServer server;
    private String savedBaseUrl;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        ((QueueDispatcher) server.getDispatcher()).setFailFast(true);
        server.start();
        savedBaseUrl = System.getProperty(BASE_URL);
        // This has to come before any launch, since the SDK takes its base URL when it is set up.
        freshSdk(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        freshSdk(savedBaseUrl);
        // The consent flag is static, so a value set by one test would otherwise carry into the
        // next.
        ConsentInformation.privacyOptionsRequired = false;
    }

    @Test
    public void reviveShowsItsAdAndRepliesTrueOnceClosed() throws Exception {
        server.enqueue(new MockResponse().setBody(
                new String(Files.readAllBytes(Paths.get("stubs/server/data/ad_mob_config.json")), "UTF-8")));
        MainActivity main = gameWithConfig();

        assertTrue(AppRun.js(main, SHOW, REVIVE));

        // The reply, true with an empty message, comes only once the ad has closed.
        assertEquals("[true,\"\"]", AppRun.reply(main, SHOW_RET, 2000));
        // The single recorded request is the config fetch, at its fixed path.
        assertEquals("/v1/ad_mob/get_ad_mob_config.do", server.takeRequest().getPath());
    }

    @Test
    public void consentCheckTellsWhetherOptionsAreRequiredAndShowOpensTheForm() {
        server.enqueue(new MockResponse().setBody(FUHUO_ONLY));
        MainActivity main = gameWithConfig();

        // The static flag decides what the check reports, and the reply wraps that value in a JSON
        // array.
        ConsentInformation.privacyOptionsRequired = true;
        AppRun.js(main, "nativeWingCheckUmpOptions", "");
        assertEquals("[true]", AppRun.reply(main, "nativeWingCheckUmpOptionsRet", 1000));
        ConsentInformation.privacyOptionsRequired = false;
        AppRun.js(main, "nativeWingCheckUmpOptions", "");
        assertEquals("[false]", AppRun.reply(main, "nativeWingCheckUmpOptionsRet", 1000));

        AppRun.js(main, "nativeWingShowUmpOptions", "");
        // Showing the form leaves one log entry under UserMessagingPlatform that ends with the
        // activity's class name, so the form was opened from the game screen.
        assertEquals(1, ShadowLog.getLogsForTag("UserMessagingPlatform").size());
        assertTrue(ShadowLog.getLogsForTag("UserMessagingPlatform").get(0).msg.endsWith(MainActivity.class.getName()));
    }

    /** WingSdkAd's position-to-unit mapping; a unit the config has no ad for fails at once. */
    @Test
    public void eachPositionPicksItsUnitAndAUnitWithoutAdFails() {
        server.enqueue(new MockResponse().setBody(FUHUO_ONLY));
        MainActivity main = gameWithConfig();
        // Each row pairs a position with the rewarded name it maps to; null marks the position
        // that maps to Reward_fuhuo, the only unit in this config, so that row alone succeeds.
        String[][] positions = {
                {"REVIVE_2", null}, {"SIGN_30_DAY", "Reward_qiandao"}, {"SHARE_AD_1", "Reward_1"},
                {"SHARE_AD_2", "Reward_2"}, {"SHARE_AD_3", "Reward_3"}, {"SHARE_AD_4", "Reward_4"},
                {"SHARE_AD_7", "Reward_1"}, {"AD_AUTOSHOW", "Reward_mianfeidajiang"},
                {"AD_REWAED", "Reward_guanggaochoujiang"}, {"AD_ENDLESS_GIFT", "Reward_wujinhaoli"},
                {"AD_ACTVITY_SIGN", "Reward_guanggaoqiandao"}, {"LUCKY_WHEEL", "Reward_1"}};

        for (int i = 0; i < positions.length; i++) {
            AppRun.js(main, SHOW, "[\"" + positions[i][0] + "\", \"x\"]");
            // getJsCalls keeps every call, so after the i-th show there are i + 1 replies and the
            // newest sits at index i.
            List<String> replies = showReplies(main);
            assertEquals(positions[i][0], i + 1, replies.size());
            assertEquals(positions[i][0], positions[i][1] == null ? "[true,\"\"]"
                    : "[false,\"Rewarded Ad(" + positions[i][1] + ") Not Enable.\"]", replies.get(i));
        }
    }

    @Test
    public void aSecondShowWhileOneShowsIsIgnoredAndTheNextAdIsLoadedForLater() {
        server.enqueue(new MockResponse().setBody(FUHUO_ONLY));
        MainActivity main = gameWithConfig();
        EgretNativeAndroid engine = main.getNativeAndroid();

        // Both messages are delivered before the looper runs, so the second arrives while the
        // first ad is still showing.
        assertTrue(engine.deliverJsMessage(SHOW, REVIVE));
        assertTrue(engine.deliverJsMessage(SHOW, REVIVE));
        shadowOf(Looper.getMainLooper()).idle();
        // A single reply: the second show was dropped without an answer.
        assertEquals(List.of("[true,\"\"]"), showReplies(main));

        // A show after the first ad closed succeeds, so the next ad had been loaded in the
        // meantime.
        AppRun.js(main, SHOW, REVIVE);
        assertEquals(List.of("[true,\"\"]", "[true,\"\"]"), showReplies(main));
    }

    @Test
    public void aShowBeforeTheConfigFailsAndTheRetryBringsTheConfig() {
        // The first config request fails with 500 and the second gets the config.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody(FUHUO_ONLY));
        MainActivity main = AppRun.game();
        // Message 100 on the manager's handler is the pending config retry.
        assertTrue(AppRun.until(() -> manager.handler != null && manager.handler.hasMessages(100), 10000));

        AppRun.js(main, SHOW, REVIVE);
        // A show before any config has arrived fails at once with this message.
        assertEquals(List.of("[false,\"AdMob not initialize.\"]"), showReplies(main));

        // Running the main looper 1000 ms ahead fires the first retry, which gets the queued
        // config.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        awaitConfig();
        assertEquals(2, server.getRequestCount());
        AppRun.js(main, SHOW, REVIVE);
        assertEquals("[true,\"\"]", showReplies(main).get(1));
    }

    @Test
    public void failedConfigRequestsAreRetriedAfterDoublingDelaysUpTo30s() {
        // Eight failures: the first request plus seven retries, one for each delay below.
        for (int i = 0; i < 8; i++) {
            server.enqueue(new MockResponse().setResponseCode(500));
        }
        LaunchActivity launch = AppRun.launch(new Intent(Intent.ACTION_MAIN)).get();
        // Each failure waits the stored delay and doubles it for the next wait, capped at 30000:
        // 1000, 2000, 4000, 8000, 16000, then 30000 where doubling would give 32000.
        long[] delays = {1000, 2000, 4000, 8000, 16000, 30000, 30000};

        for (int i = 0; i < delays.length; i++) {
            int requests = i + 1;
            assertTrue("request " + requests, AppRun.until(() -> server.getRequestCount() == requests
                    && manager.handler != null && manager.handler.hasMessages(100), 10000));
            if (i == 0) {
                // Another failure while a retry waits adds no retry and leaves the delay alone.
                new AdConfigCallback(manager, () -> { }).onConfigError(0, "", null, null);
            }
            // One millisecond short of the delay the retry is still pending, and the stored delay
            // has already moved on to min(2 × delay, 30000), for example 2000 during the first
            // 1000 ms wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delays[i] - 1));
            assertTrue("retry " + requests + " early or doubled", manager.handler.hasMessages(100)
                    && manager.retryDelayMs == Math.min(delays[i] * 2, 30000));
            // The last millisecond fires the retry, which makes the next request.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertTrue("retry " + requests + " late", AppRun.until(() -> server.getRequestCount() == requests + 1, 10000));
        }
        AppRun.gameIntent(launch, 30000); // the launch ends its own work before the next test
    }

    @Test
    public void configGivesEachFormatItsUnitAndTestModeTheTestIds() throws Exception {
        int[] loaded = {0};
        // The second argument counts how often the callback reports the config as loaded.
        AdConfigCallback callback = new AdConfigCallback(manager, () -> loaded[0]++);
        String config = "{\"code\":200,\"data\":["
                + "{\"adName\":\"Open\",\"adUnitId\":\"o\",\"adType\":1},"
                + "{\"adName\":\"Banner\",\"adUnitId\":\"b1\",\"adType\":2},"
                + "{\"adName\":\"Banner\",\"adUnitId\":\"b2\",\"adType\":2},"
                + "{\"adName\":\"Inter\",\"adUnitId\":\"i\",\"adType\":3},"
                + "{\"adName\":\"Reward_fuhuo\",\"adUnitId\":\"r1\",\"adType\":4},"
                + "{\"adName\":\"Reward_1\",\"adUnitId\":\"r2\",\"adType\":4},"
                + "{\"adName\":\"Reward_fuhuo\",\"adUnitId\":\"r3\",\"adType\":4},"
                + "{\"adName\":\"Other\",\"adUnitId\":\"x\",\"adType\":7},"
                + "{\"adName\":\"NoType\",\"adUnitId\":\"y\"}]}";

        callback.onSuccess(200, "", new WAResult<>(200, "", new JSONObject(config)));
        assertEquals(1, loaded[0]);
        // For each format the last entry wins, b2 over b1 for banners and r3 over r1 for
        // Reward_fuhuo; type 7 and the entry without a type are ignored.
        assertEquals("o b2 i", manager.appOpenAdUnitId + " " + manager.bannerAdUnitId + " " + manager.interstitialAdUnitId);
        assertEquals("{Reward_fuhuo=r3, Reward_1=r2}", manager.rewardedAdUnitIds.toString());

        // A config without a code is accepted, and it replaces the rewarded map instead of adding
        // to it.
        callback.onSuccess(200, "", new WAResult<>(200, "", new JSONObject(
                "{\"data\":[{\"adName\":\"Reward_2\",\"adUnitId\":\"r4\",\"adType\":4}]}")));
        assertEquals("{Reward_2=r4}", manager.rewardedAdUnitIds.toString());
        callback.onSuccess(200, "", new WAResult<>(200, "", new JSONObject("{\"code\":500}")));
        // The two calls together raise the count by one, so only one of them reports the config as
        // loaded.
        assertEquals(2, loaded[0]);

        // In test mode the config's ids give way to the fixed ids below, for every format and
        // every rewarded name; the finally keeps test mode from carrying into later tests.
        manager.setTestMode(true);
        try {
            callback.onSuccess(200, "", new WAResult<>(200, "", new JSONObject(config)));
        } finally {
            manager.setTestMode(false);
        }
        assertEquals("ca-app-pub-3940256099942544/9257395921 ca-app-pub-3940256099942544/9214589741 "
                        + "ca-app-pub-3940256099942544/1033173712",
                manager.appOpenAdUnitId + " " + manager.bannerAdUnitId + " " + manager.interstitialAdUnitId);
        assertEquals("{Reward_fuhuo=ca-app-pub-3940256099942544/5224354917, "
                + "Reward_1=ca-app-pub-3940256099942544/5224354917}", manager.rewardedAdUnitIds.toString());
    }

    @Test
    public void aCachedRewardedAdExpiresAfterAnHourAndIsReplaced() throws Exception {
        // A unit on its own, outside the game screen, so its cache age can be tested directly.
        RewardedAdUnit unit = new RewardedAdUnit("Reward_fuhuo");
        unit.setContext(RuntimeEnvironment.getApplication());
        unit.setAdUnitId("ca-app-pub-0000000000000000/0000001000");
        assertFalse(unit.isReady());
        // Nothing has loaded yet; idling the looper lets the pending load finish.
        shadowOf(Looper.getMainLooper()).idle();
        // loadTimeMillis is private, so reflection sets the ad's age directly.
        Field loadTime = RewardedAdUnit.class.getDeclaredField("loadTimeMillis");
        loadTime.setAccessible(true);

        // Loaded 59 minutes ago, which is within the hour, so the ad is ready.
        loadTime.setLong(unit, System.currentTimeMillis() - 3600000 + 60000);
        assertTrue(unit.isReady());

        // Loaded an hour and a second ago, so the ad has expired.
        loadTime.setLong(unit, System.currentTimeMillis() - 3600000 - 1000);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        FullScreenContentCallback callback = new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                events.add(adError.getMessage());
            }

            @Override
            public void onAdShowedFullScreenContent() {
                events.add("shown");
            }
        };
        // The first show finds the ad expired, reports it as not ready and loads a new one; once
        // the looper has run, the second show uses the new ad.
        unit.showAd(activity, "REVIVE_1", callback, null);
        shadowOf(Looper.getMainLooper()).idle();
        unit.showAd(activity, "REVIVE_1", callback, null);
        assertEquals(List.of("Rewarded Ad(Reward_fuhuo) is not ready", "shown"), events);
    }

    private MainActivity gameWithConfig() {
        MainActivity main = AppRun.game();
        awaitConfig();
        return main;
    }

    private void awaitConfig() {
        // A non-empty rewarded map is the sign that the config has arrived and been parsed.
        assertTrue("no ad config", AppRun.until(() -> !manager.rewardedAdUnitIds.isEmpty(), 10000));
    }

    private static List<String> showReplies(MainActivity main) {
        // Collects the payload of each SHOW_RET call, in call order.
        List<String> replies = new ArrayList<>();
        for (String[] call : main.getNativeAndroid().getJsCalls()) {
            if (call[0].equals(SHOW_RET)) {
                replies.add(call[1]);
            }
        }
        return replies;
    }

    /** The SDK's HTTP base URL for the next launch, which sets the SDK up as a new process. */
    private static void freshSdk(String baseUrl) {
        if (baseUrl == null) {
            System.clearProperty(BASE_URL);
        } else {
            System.setProperty(BASE_URL, baseUrl);
        }
        AdMobManager.getInstance().reset();
    }
}
