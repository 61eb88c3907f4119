/*
 * Shows Android toasts either through the SDK's application context, read from WASdkProperties and
 * posted to the main thread, or directly through an Activity the caller passes in. The
 * context-based variants do nothing when no application context is set, and the Activity variants
 * do nothing for a null activity.
 */
package com.wa.sdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.wa.sdk.core.WASdkProperties;

public class ToastUtils {
    private ToastUtils() {
    }

    public static void showLongToast(String msg) {
        showToast(msg, Toast.LENGTH_LONG);
    }

    public static void showLongToast(int resId) {
        showToast(resId, Toast.LENGTH_LONG);
    }

    public static void showShortToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    private static void showToast(int resId, final int length) {
        final Context context = WASdkProperties.getInstance().getApplicationContext();
        if (context != null) {
            try {
                // Posting to the main looper lets callers use this from any thread; the catch
                // covers only creating the Handler and posting, not the toast itself, which runs
                // later on the main thread.
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, resId, length).show());
            } catch (Exception e) {
                LogUtil.e("WA_INTERFACE_4.7.3", "showToast 异常：" + e);
            }
        }
    }

    private static void showToast(final String msg, final int length) {
        final Context context = WASdkProperties.getInstance().getApplicationContext();
        if (context != null) {
            try {
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, msg, length).show());
            } catch (Exception e) {
                LogUtil.e("WA_INTERFACE_4.7.3", "showToast 异常：" + e);
            }
        }
    }

    public static void showShortToast(Activity activity, CharSequence text) {
        if (activity != null) {
            // Unlike the context-based variants, this shows the toast on the calling thread, so
            // the caller must be on a thread with a Looper, normally the UI thread.
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showShortToast(Activity activity, int resId) {
        if (activity != null) {
            Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLongToast(Activity activity, CharSequence text) {
        if (activity != null) {
            Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
        }
    }

    public static void showLongToast(Activity activity, int resId) {
        if (activity != null) {
            Toast.makeText(activity, resId, Toast.LENGTH_LONG).show();
        }
    }
}
