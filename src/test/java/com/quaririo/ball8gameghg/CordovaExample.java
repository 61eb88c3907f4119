package com.quaririo.ball8gameghg;

import android.content.Intent;

import com.teldaria.JsInteractive;
import com.teldaria.chaojitaiqiudashi.google.LaunchActivity;
import com.teldaria.chaojitaiqiudashi.google.MainActivity;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The Cordova game screen with its plugin, Cordova's part done by hand (README). Not a test: it
 * launches the app so the files and the SDK are set up, creates the Cordova screen as the manifest
 * declares it, hands JsInteractive its cordova, sends it actions as cordova.exec would and prints
 * what the screen sent to JS.
 */
@RunWith(RobolectricTestRunner.class)
public class CordovaExample {
    @Test
    public void run() throws Exception {
        LaunchActivity launch = AppRun.launch(new Intent(Intent.ACTION_MAIN)).get();
        AppRun.gameIntent(launch, 60000);
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, new Intent(launch, MainActivity.class)).setup().get();
        JsInteractive plugin = new JsInteractive();
        plugin.privateInitialize(screen);
        String[][] actions = {{"loadEgretComplete", "[]"}, {"loadBaseResComplete", "[]"}, {"nativeGetDeviceId", "[]"},
                {"nativeWingLogin", "[]"}, {"nativeQueryChannelProduct", "[]"}, {"nativeNoSuchAction", "[]"}};
        for (String[] action : actions) {
            boolean known = plugin.execute(action[0], new JSONArray(action[1]), new CallbackContext());
            AppRun.until(() -> false, 300);
            System.out.println("[cordova] exec " + action[0] + " " + action[1] + " -> " + known);
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CordovaWebView")) {
            System.out.println("[cordova] web view " + item.msg);
        }
    }
}
