/*
 * Sends each of the game's device messages through AppRun.js to the Egret MainActivity that
 * AppRun.game starts, then checks what follows. Depending on the message, that is a reply read by
 * AppRun.reply, a request at a local server, the clipboard, or the next started activity. The
 * push-data URL is saved before every test and restored after it, since one test points it at the
 * local server.
 */
package com.quaririo.ball8gameghg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.quaririo.ball8game.MainActivity;
import com.teldaria.PublicDef;
import com.teldaria.chaojitaiqiudashi.google.LaunchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The game's device messages, each from its JS message to what comes of it. */
@RunWith(RobolectricTestRunner.class)
public class EgretDeviceMessagesTest {
    private final MockWebServer dataServer = new MockWebServer();
    /**
     * Set in setUp and written back in tearDown.
     */
    private String pushDataUrl;

    @Before
    public void setUp() {
        pushDataUrl = PublicDef.PUSH_DATA_URL;
    }

    @After
    public void tearDown() throws Exception {
        PublicDef.PUSH_DATA_URL = pushDataUrl;
        dataServer.shutdown();
    }

    @Test
    public void nativeGetDeviceIdAnswersTheStoredId() {
        MainActivity main = AppRun.game();

        // js is true only when a handler took the message.
        assertTrue(AppRun.js(main, "nativeGetDeviceId", ""));

        // The id is kept under "deviceID" in the "gameData" preferences and must be 32 lowercase
        // hex characters.
        String stored = main.getSharedPreferences("gameData", Context.MODE_PRIVATE).getString("deviceID", "");
        assertTrue(stored, stored.matches("[0-9a-f]{32}"));
        assertEquals("[\"" + stored + "\"]", AppRun.reply(main, "nativeGetDeviceIdRet", 1000));
    }

    @Test
    public void nativeGetBatteryAnswersTheLastBatteryLevel() {
        MainActivity main = AppRun.game();
        // Level 57 on a scale of 100; running the looper for 100 ms lets the receiver store it
        // before the game asks.
        main.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        AppRun.until(() -> false, 100);

        assertTrue(AppRun.js(main, "nativeGetBattery", ""));

        assertEquals("[57]", AppRun.reply(main, "nativeGetBatteryRet", 1000));
    }

    @Test
    public void nativePushDataReportsTheStepToTheDataServer() throws Exception {
        MainActivity main = AppRun.game();
        dataServer.start();
        PublicDef.PUSH_DATA_URL = dataServer.url("/webmanager/gamedata.php").toString();

        assertTrue(AppRun.js(main, "nativePushData", "[\"5\",\"u77\",\"s3\"]"));

        // Waits up to 10 s for the report; null means none arrived.
        RecordedRequest request = dataServer.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull("no data report", request);
        assertEquals("GET", request.getMethod());
        assertEquals("/webmanager/gamedata.php", request.getRequestUrl().encodedPath());
        // The message's three values come out as step, uid and sid on a GET with
        // action=advert_log.
        assertEquals("advert_log", request.getRequestUrl().queryParameter("action"));
        assertEquals("5", request.getRequestUrl().queryParameter("step"));
        assertEquals("u77", request.getRequestUrl().queryParameter("uid"));
        assertEquals("s3", request.getRequestUrl().queryParameter("sid"));
    }

    @Test
    public void nativeSetPrimaryClipPutsTheTextOnTheClipboard() {
        MainActivity main = AppRun.game();

        assertTrue(AppRun.js(main, "nativeSetPrimaryClip", "[\"room 4411\"]"));

        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("room 4411", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void nativeReopenGameStartsTheLaunchScreenAgain() {
        MainActivity main = AppRun.game();

        assertTrue(AppRun.js(main, "nativeReopenGame", ""));

        // The next activity started is the launch screen.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(LaunchActivity.class.getName(), started.getComponent().getClassName());
    }
}
