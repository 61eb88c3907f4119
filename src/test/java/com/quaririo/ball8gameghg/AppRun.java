package com.quaririo.ball8gameghg;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.teldaria.chaojitaiqiudashi.google.LaunchActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Drives the app as its host would: runs the main looper while the app's own threads work.
 */
public final class AppRun {
    private AppRun() {
    }

    /** Runs the main looper until done holds, for at most timeoutMs; returns done's last answer. */
    public static boolean until(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Launches the manifest's launcher activity as the system would. */
    public static ActivityController<LaunchActivity> launch(Intent intent) {
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup();
    }

    /** The intent the launch screen starts the game with, waiting for it up to timeoutMs. */
    public static Intent gameIntent(LaunchActivity activity, long timeoutMs) {
        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, timeoutMs);
        return started[0];
    }
}
