/*
 * Reports integration mistakes: tipsDebug toasts only in SDK debug mode and optionally logs an
 * error, tipsAll always toasts, and crash toasts a hint and then throws a RuntimeException
 * carrying the error's detail after a delay.
 */
package com.wa.sdk.common.utils;

import android.os.Handler;

import com.wa.sdk.core.WASdkProperties;

/**
 * 集成工具类
 * 当在集成sdk过程中不小心没有遵循集成要求时，可以通过此类封装的方式进行错误信息提示。
 */


public class WACPHelper {

    public enum IntegrationError {
        ConsentActivityError("同意屏幕Activity错误",
                "Consent同意屏幕配置错误，WACoreProxy.initialize() 初始化传入的Activity必须是FragmentActivity类型。如果当前Activity有特定继承类，可以尝试修改继承类的继承实现。");

        IntegrationError(String tips, String info) {
            this.tips = tips;
            this.info = info;
        }

        private final String tips;
        private final String info;
        /**
         * In milliseconds, default 3000; setDelay changes the shared enum constant, so the new
         * delay applies to every later crash with that error.
         */
        private long delay = 3000;

        public IntegrationError setDelay(long delay) {
            this.delay = delay;
            return this;
        }
    }

    public static void crash(IntegrationError error) {
        crash(error.tips, error.info, error.delay);
    }

    /**
     * 提示并延迟crash
     */
    private static void crash(final String tips, final String info, long delay) {
        tipsAll(tips + ",请查看错误日志");
        doDelay(() -> {
            throw new RuntimeException(info);
        }, delay);
    }

    public static void tipsDebug(String tips) {
        tipsDebug(tips, true);
    }

    public static void tipsDebug(String tips, boolean logError) {
        if (WASdkProperties.getInstance().isDebugMode()) {
            ToastUtils.showLongToast(tips);
        }
        if (logError) {
            LogUtil.e("WA_INTERFACE_4.7.3", tips);
        }
    }

    public static void tipsAll(String tips) {
        ToastUtils.showLongToast(tips);
    }

    private static void doDelay(Runnable runnable, long delay) {
        // new Handler() binds to the calling thread's Looper, so crash must be called on a Looper
        // thread, and the exception is thrown on that thread once the delay passes.
        new Handler().postDelayed(runnable, delay);
    }
}
