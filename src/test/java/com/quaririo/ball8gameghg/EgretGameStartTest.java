/*
 * Drives the game screen under Robolectric and checks what it does on start, on Back, on applinks,
 * on rotation, on close and on the engine's start-up messages. Each test builds the activity with
 * AppRun.game() or from the intent a launch activity hands on. It pushes messages into the JS
 * bridge with AppRun.js and reads outgoing bridge calls back from getNativeAndroid().getJsCalls().
 * setUp and tearDown save and restore the static PublicDef offsets and rotation, since a test may
 * overwrite them, and setUp empties the shared WAStubTrack.EVENTS list so each event count starts
 * at zero.
 */
package com.quaririo.ball8gameghg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.quaririo.ball8game.MainActivity;
import com.teldaria.PublicDef;
import com.wa.sdk.stub.track.WAStubTrack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

/** The game screen's start, Back, applink, and the start-up messages from its JS. */
@RunWith(RobolectricTestRunner.class)
public class EgretGameStartTest {
    /**
     * Copies of the PublicDef statics taken before each test, so a value written by one test does
     * not carry into the next.
     */
    private float offsetLeft;
    private float offsetRight;
    private int rotation;

    @Before
    public void setUp() {
        offsetLeft = PublicDef.viewOffsetLeft;
        offsetRight = PublicDef.viewOffsetRight;
        rotation = PublicDef.screenRotation;
        // EVENTS is read under the same lock in events(), so it is cleared under that lock too.
        synchronized (WAStubTrack.EVENTS) {
            WAStubTrack.EVENTS.clear();
        }
    }

    @After
    public void tearDown() {
        PublicDef.viewOffsetLeft = offsetLeft;
        PublicDef.viewOffsetRight = offsetRight;
        PublicDef.screenRotation = rotation;
    }

    @Test
    public void startShowsTheLoadingOverlayOverTheEngineAndTracksTheUpdateCheck() {
        MainActivity main = AppRun.game();

        // The overlay is looked up on the decor view rather than in the content view, whose first
        // child must be the engine's root.
        View overlay = main.getWindow().getDecorView().findViewById(R.id.label_tip);
        assertNotNull("no loading overlay", overlay);
        ViewGroup content = main.findViewById(android.R.id.content);
        View root = main.getNativeAndroid().getRootFrameLayout();
        assertSame(root, content.getChildAt(0));
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // The root's layout height must equal the visible display frame's height; this is how the
        // test sees that the keyboard workaround has set the root's size.
        assertEquals("keyboard workaround not joined", visible.height(), root.getLayoutParams().height);
        // Exactly one update-check event must arrive; the count is polled for up to 2000 ms, since
        // the event may be recorded after setup returns.
        assertTrue(AppRun.until(() -> events("ghw_checkUpdateComplte") == 1, 2000));
    }

    @Test
    public void backExitsTheGame() {
        MainActivity main = AppRun.game();

        // Only the key-down event is sent; the game must quit on that alone.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        // A false return from AppRun.js is taken to mean the bridge no longer accepts messages.
        assertFalse("the game still runs after Back", AppRun.js(main, "sendToNative", "hello"));
    }

    @Test
    public void applinkQueryWaitsForTheGameThenGoesStraightThrough() {
        // The deep link first goes through the launch activity, and gameIntent waits up to 30000
        // ms for the intent that activity starts.
        Intent first = AppRun.gameIntent(AppRun.launch(link("ball8://open?room=7")).get(), 30000);
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class, first).setup();
        MainActivity main = game.get();
        // Until the engine reports loadEgretComplete, the query is held and nothing is sent.
        assertTrue(values(main, "NativeSetApplinkParams").isEmpty());

        AppRun.js(main, "loadEgretComplete", "");
        // The held query "room=7" goes out as a one-element JSON array once the engine is loaded.
        assertEquals(List.of("[\"room=7\"]"), values(main, "NativeSetApplinkParams"));

        Intent second = AppRun.gameIntent(AppRun.launch(link("ball8://open?room=8")).get(), 30000);
        // A second link reaching the running game through newIntent is sent at once, with no new
        // loadEgretComplete, and is added after the first.
        game.newIntent(second);
        assertEquals(List.of("[\"room=7\"]", "[\"room=8\"]"), values(main, "NativeSetApplinkParams"));
    }

    @Test
    public void otherLandscapeSideThanAtLaunchSwapsTheNotchOffsets() {
        // Launch at ROTATION_90 with a left offset of 30, then open the game at ROTATION_270, the
        // other landscape side; the 30 measured on the left must come back in the second slot,
        // giving [0,30].
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        Intent intent = AppRun.gameIntent(AppRun.launch(new Intent(Intent.ACTION_MAIN)).get(), 30000);
        PublicDef.viewOffsetLeft = 30; // a notch on the left, as measured at launch
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        AppRun.js(main, "loadEgretComplete", "");

        assertEquals("[0,30]", AppRun.reply(main, "NativeSetScreenOffset", 1000));
    }

    // On a device that senses its orientation, closing the game screen stops listening to the sensor.
    @Test
    public void closingTheScreenStopsTheOrientationListener() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Without an accelerometer there is nothing to listen to, and the check that a listener
        // was registered would fail.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Intent intent = AppRun.gameIntent(AppRun.launch(new Intent(Intent.ACTION_MAIN)).get(), 30000);
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertFalse(shadowOf(sensors).getListeners().isEmpty());

        // The check runs only after destroy, so this test does not say which of pause, stop or
        // destroy unregisters the listener.
        game.pause().stop().destroy();

        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void loadEgretCompleteSendsTheStartValuesThenOffsetsApplinkAndAutoLogin() {
        MainActivity main = AppRun.game();
        // The calls made during start-up are counted first, so only those caused by
        // loadEgretComplete are compared below.
        int before = main.getNativeAndroid().getJsCalls().size();

        assertTrue(AppRun.js(main, "loadEgretComplete", ""));

        List<String[]> calls = main.getNativeAndroid().getJsCalls();
        List<String> names = new ArrayList<>();
        for (String[] call : calls.subList(before, calls.size())) {
            names.add(call[0]);
        }
        // The order is fixed: start values, then screen offsets, applink params and auto-login.
        assertEquals(List.of("loadEgretCompleteRet", "NativeSetScreenOffset", "NativeSetApplinkParams",
                "NativeIsAutoLogin"), names);
        // The start values must match exactly, including the device id from PublicDef and the
        // package name.
        assertEquals("[\"wing_google\",\"" + PublicDef.getDeviceId() + "\",\"pt\",false,\"us\",false,"
                + "\"com.quaririo.ball8gameghg\",\"\",\"wing_google\",false,\"wing_google\",false,\"\",false,false]",
                AppRun.reply(main, "loadEgretCompleteRet", 0));
        assertEquals("[0,0]", AppRun.reply(main, "NativeSetScreenOffset", 0));
        // With no applink given, the params are still sent, as one empty string.
        assertEquals("[\"\"]", AppRun.reply(main, "NativeSetApplinkParams", 0));
        // A timeout of 0 is enough because these calls were already recorded while
        // loadEgretComplete was handled.
        assertEquals("[true]", AppRun.reply(main, "NativeIsAutoLogin", 0));
        assertTrue(AppRun.until(() -> events("ghw_loadEgretComplte") == 1, 2000));
    }

    @Test
    public void loadBaseResCompleteRemovesTheOverlay() {
        MainActivity main = AppRun.game();

        assertTrue(AppRun.js(main, "loadBaseResComplete", ""));

        assertNull(main.getWindow().getDecorView().findViewById(R.id.label_tip));
        assertTrue(AppRun.until(() -> events("ghw_egretLoadBaseComplte") == 1, 2000));
    }

    @Test
    public void engineStateAndErrorsAreLogged() {
        MainActivity main = AppRun.game();

        // Each of the three engine messages, sent with the same payload, must show up in the
        // MainActivity log as "Get <name>: <payload>".
        for (String name : new String[]{"@onState", "@onError", "@onJSError"}) {
            assertTrue(name, AppRun.js(main, name, "{\"code\":\"x\"}"));
            boolean logged = false;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
                logged |= item.msg.equals("Get " + name + ": {\"code\":\"x\"}");
            }
            assertTrue(name + " not logged", logged);
        }
    }

    /**
     * A VIEW intent for the link, as a browser would send it.
     */
    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    /**
     * Returns the payload of every recorded bridge call with the given name, in the order they
     * were sent.
     */
    private static List<String> values(MainActivity main, String name) {
        List<String> values = new ArrayList<>();
        for (String[] call : main.getNativeAndroid().getJsCalls()) {
            if (call[0].equals(name)) {
                values.add(call[1]);
            }
        }
        return values;
    }

    private static int events(String name) {
        int n = 0;
        synchronized (WAStubTrack.EVENTS) {
            for (String event : WAStubTrack.EVENTS) {
                // The trailing space makes the match exact on the name: counting "ghw_x" does not
                // also count "ghw_x_more value=1.0".
                if (event.startsWith(name + " ")) {
                    n++;
                }
            }
        }
        return n;
    }
}
