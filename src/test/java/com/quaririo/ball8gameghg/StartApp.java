/*
 * Polls the launch screen for up to 60 seconds, printing each new tip, progress text and message
 * of a showing dialog, and stops as soon as the launch has started another activity. If no
 * activity was started, it prints where it stayed and returns without failing. Otherwise it builds
 * MainActivity from the started intent, delivers loadEgretComplete as the game's JS would, lets
 * 500 ms pass and prints every call made to JS. show drops any line that exactly repeats the last
 * printed one, so a label that stays the same over many polls is printed once.
 */
package com.quaririo.ball8gameghg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.quaririo.ball8game.MainActivity;
import com.teldaria.chaojitaiqiudashi.google.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start under Robolectric, its host here (README: run.sh). Not a test: it launches the
 * manifest's launcher activity, runs it until the game screen is up, lets the game's JS say that
 * it has loaded, and prints what the screens showed and the activity it ended on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private final List<String> shown = new ArrayList<>();

    @Test
    public void start() {
        LaunchActivity launch = AppRun.launch(new Intent(Intent.ACTION_MAIN)).get();
        Intent[] game = new Intent[1];
        AppRun.until(() -> {
            record(launch, R.id.label_tip, "label_tip");
            record(launch, R.id.label_progress, "label_progress");
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                show("dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
            }
            // getNextStartedActivity takes the intent off Robolectric's queue, so it is kept in
            // game[0] rather than read again after the loop.
            game[0] = org.robolectric.Shadows.shadowOf(launch).getNextStartedActivity();
            return game[0] != null;
        }, 60000);
        if (game[0] == null) {
            System.out.println("[start] the game screen was not reached; ended on " + launch.getClass().getName());
            return;
        }
        System.out.println("[start] LaunchActivity finishing: " + launch.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, game[0]).setup().get();
        main.getNativeAndroid().deliverJsMessage("loadEgretComplete", "");
        // until with a condition that never holds only lets 500 ms pass, giving the game time to
        // answer the JS message.
        AppRun.until(() -> false, 500);
        for (String[] call : main.getNativeAndroid().getJsCalls()) {
            System.out.println("[start] to JS " + call[0] + " " + call[1]);
        }
        System.out.println("[start] ended on " + main.getClass().getName());
    }

    private void record(Activity activity, int id, String name) {
        TextView view = activity.findViewById(id);
        if (view != null && view.getText().length() > 0) {
            show(name + ": " + view.getText());
        }
    }

    private void show(String line) {
        if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(line)) {
            shown.add(line);
            System.out.println("[start] LaunchActivity " + line);
        }
    }
}
