/*
 * Runs the app from its launcher intent to the game. The launch activity must start MainActivity
 * within 30 seconds and be finishing by then. A game screen built from that intent must then
 * answer "hello", sent through sendToNative, with "Get message: hello" on sendToJS within one
 * second.
 */
package com.quaririo.ball8gameghg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quaririo.ball8game.MainActivity;
import com.teldaria.chaojitaiqiudashi.google.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchToGameTest {

    @Test
    public void launcherReachesTheGameScreen() {
        ActivityController<LaunchActivity> launch = AppRun.launch(new Intent(Intent.ACTION_MAIN));
        Intent game = AppRun.gameIntent(launch.get(), 30000);

        assertNotNull("the launch screen never started the game", game);
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(launch.get().isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, game).setup().get();
        assertTrue(AppRun.js(main, "sendToNative", "hello"));
        assertEquals("Get message: hello", AppRun.reply(main, "sendToJS", 1000));
    }
}
