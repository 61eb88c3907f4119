package com.wa.sdk.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs SDK work on the main thread.
 */
public final class WAExecutor {
    private static final WAExecutor INSTANCE = new WAExecutor();

    private WAExecutor() {
    }

    public static WAExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * Always posts, also from the main thread, so the task runs after the caller returns.
     */
    public void runOnMainThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
