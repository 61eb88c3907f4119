/*
 * Keeps an activity in landscape while following the system auto-rotate setting. With auto-rotate
 * on it requests sensor landscape, allowing both landscape directions; with it off, the activity
 * stays in fixed landscape. The constructor applies the setting once and registers a
 * ContentObserver on that setting, whose onChange reapplies it. The isRegister flag stops
 * registerRotationObserver from adding the same observer twice, and unRegisterRotationObserver
 * clears the flag so registration can happen again later.
 */
package com.teldaria;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

public class ScreenRotationSet {
    private Activity activity;
    private ContentResolver mResolver;
    private RotationObserver rotationObserver;
    private boolean isRegister = false;

    public ScreenRotationSet(Activity activity) {
        this.activity = activity;
        mResolver = activity.getContentResolver();
        // The Handler binds to the constructing thread's Looper, so onChange runs on that thread.
        // Building this object on a thread without a Looper throws.
        rotationObserver = new RotationObserver(new Handler());
        setScreenOrientation();

        registerRotationObserver();//开启屏幕旋转监听
    }

    /**
     * 设置屏幕间方向
     */
    public void setScreenOrientation() {
        try {
            // If the setting is missing, the exception is caught and the requested orientation is
            // left as it was.
            if (android.provider.Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * 屏幕旋转监听器
     */
    private class RotationObserver extends ContentObserver {
        public RotationObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Any change to the auto-rotate setting reapplies the orientation rule.
            setScreenOrientation();
        }
    }


    /**
     * 注册屏幕旋转监听
     */
    public void registerRotationObserver() {
        if (!isRegister) {
            isRegister = true;
            mResolver.registerContentObserver(
                    Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                    false,
                    rotationObserver
            );
        }
    }

    /**
     * 解除屏幕旋转监听
     */
    public void unRegisterRotationObserver() {
        // The flag is cleared even if the observer was never registered, so the next register call
        // always registers.
        isRegister = false;
        mResolver.unregisterContentObserver(rotationObserver);
    }
}
