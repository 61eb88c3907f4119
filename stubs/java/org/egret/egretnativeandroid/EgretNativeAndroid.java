// Stands in for the Egret Native Android runtime (the engine that runs the game's JS), which is
// not shipped here. Besides the members the app calls it has only the host's part:
// deliverJsMessage hands a message to a registered interface the way the game's JS would, and
// what native sends to JS is logged and kept in getJsCalls().
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public int loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }

    public final Config config = new Config();

    private final Activity activity;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    // Each entry is {name, value} as native sent it to JS.
    private final List<String[]> jsCalls = new CopyOnWriteArrayList<>();
    private FrameLayout rootLayout;
    private boolean paused;

    public EgretNativeAndroid(Activity activity) {
        this.activity = activity;
    }

    /**
     * The engine needs OpenGL ES 2.0. A host that declares no version (GL_ES_VERSION_UNDEFINED)
     * is not refused.
     */
    public boolean checkGlEsVersion() {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        int version = am.getDeviceConfigurationInfo().reqGlEsVersion;
        return version == ConfigurationInfo.GL_ES_VERSION_UNDEFINED || version >= 0x20000;
    }

    /**
     * Loads the game at url into a new root layout; a url without a scheme fails.
     */
    public boolean initialize(String url) {
        if (TextUtils.isEmpty(url) || Uri.parse(url).getScheme() == null) {
            Log.e(TAG, "initialize failed: " + url);
            return false;
        }
        rootLayout = new FrameLayout(activity);
        Log.i(TAG, "initialize " + url + " preloadPath " + config.preloadPath);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    public void callExternalInterface(String name, String value) {
        Log.i(TAG, "to JS " + name + ": " + value);
        jsCalls.add(new String[]{name, value});
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /**
     * The game ends: its JS no longer reaches the registered interfaces.
     */
    public void exitGame() {
        Log.i(TAG, "exitGame");
        interfaces.clear();
    }

    /**
     * Host part: JS sends message to the interface registered as name. Returns false when no game
     * runs (not initialised, paused or exited) or nothing is registered under name.
     */
    public boolean deliverJsMessage(String name, String message) {
        INativePlayer.INativeInterface nativeInterface = interfaces.get(name);
        if (rootLayout == null || paused || nativeInterface == null) {
            Log.w(TAG, "JS message not delivered: " + name);
            return false;
        }
        nativeInterface.callback(message);
        return true;
    }

    /**
     * Host part: every {name, value} native has sent to JS, oldest first.
     */
    public List<String[]> getJsCalls() {
        return jsCalls;
    }
}
