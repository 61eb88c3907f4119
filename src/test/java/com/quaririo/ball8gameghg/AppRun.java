package com.quaririo.ball8gameghg;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quaririo.ball8game.MainActivity;
import com.teldaria.chaojitaiqiudashi.google.LaunchActivity;
import com.wa.sdk.admob.AdMobManager;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;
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

    /**
     * Launches the manifest's launcher activity as the system would, in a new process: the SDK's
     * process-wide set-up from an earlier launch is dropped first.
     */
    public static ActivityController<LaunchActivity> launch(Intent intent) {
        try {
            Field properties = WASdkProperties.class.getDeclaredField("mInstance");
            properties.setAccessible(true);
            properties.set(null, null);
            for (String cache : new String[]{"sComponents", "sInitialized"}) {
                Field field = WAComponentFactory.class.getDeclaredField(cache);
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                } else {
                    ((Collection<?>) value).clear();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AdMobManager.getInstance().reset();
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup();
    }

    /** The intent the launch screen starts the game with, waiting for it up to timeoutMs. */
    public static Intent gameIntent(LaunchActivity activity, long timeoutMs) {
        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, timeoutMs);
        return started[0];
    }

    /** Launches the app from its launcher and returns the game screen it starts, set up. */
    public static MainActivity game() {
        Intent intent = gameIntent(launch(new Intent(Intent.ACTION_MAIN)).get(), 30000);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Sends a message to native the way the game's JS does; false when nothing took it. */
    public static boolean js(MainActivity main, String name, String message) {
        boolean delivered = main.getNativeAndroid().deliverJsMessage(name, message);
        shadowOf(Looper.getMainLooper()).idle();
        return delivered;
    }

    /** The newest value native sent to JS under name, waiting up to timeoutMs; null if none came. */
    public static String reply(MainActivity main, String name, long timeoutMs) {
        String[] value = new String[1];
        until(() -> {
            for (String[] call : main.getNativeAndroid().getJsCalls()) {
                if (call[0].equals(name)) {
                    value[0] = call[1];
                }
            }
            return value[0] != null;
        }, timeoutMs);
        return value[0];
    }
}
