/*
 * Routes SDK log calls at five Android priorities into one private log method, which prefixes an
 * optional source name, writes to logcat and mirrors the message to WACommonProxy. Verbose, debug
 * and info output, and all mirroring, depend on a static debug flag set through setDebugMode,
 * while warnings and errors reach logcat regardless. Callers pass either a tag and message, a tag,
 * source and message, or a LoggerInterface that supplies the tag and source. A separate helper
 * renders a Throwable's stack trace as a String.
 */
package com.wa.sdk.common.utils;

import android.text.TextUtils;
import android.util.Log;

import com.wa.sdk.common.WACommonProxy;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * 通用log工具类
 */
public class LogUtil {
    public static final String TAG = "WASDK";
    /**
     * Process-wide switch read on every log call; it is false until setDebugMode runs, so by
     * default only warnings and errors reach logcat and nothing goes to WACommonProxy.
     */
    private static boolean mDebugMode;

    private LogUtil() {
    }

    public static void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

    public static boolean isDebugMode() {
        return mDebugMode;
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, null, msg);
    }

    public static void i(String tag, String source, String msg) {
        log(Log.INFO, tag, source, msg);
    }

    /**
     * Tag and source are read from the implementer on each call, so a logger can change them
     * between calls; a null loggerInterface throws before anything is logged.
     */
    public static void i(LoggerInterface loggerInterface, String msg) {
        log(Log.INFO, loggerInterface.getLogTag(), loggerInterface.getLogSource(), msg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, null, msg);
    }

    public static void w(String tag, String source, String msg) {
        log(Log.WARN, tag, source, msg);
    }

    public static void w(LoggerInterface loggerInterface, String msg) {
        log(Log.WARN, loggerInterface.getLogTag(), loggerInterface.getLogSource(), msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, null, msg);
    }

    public static void e(String tag, String source, String msg) {
        log(Log.ERROR, tag, source, msg);
    }

    public static void e(LoggerInterface loggerInterface, String msg) {
        log(Log.ERROR, loggerInterface.getLogTag(), loggerInterface.getLogSource(), msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, null, msg);
    }

    public static void d(String tag, String source, String msg) {
        log(Log.DEBUG, tag, source, msg);
    }

    public static void d(LoggerInterface loggerInterface, String msg) {
        log(Log.DEBUG, loggerInterface.getLogTag(), loggerInterface.getLogSource(), msg);
    }

    public static void v(String tag, String msg) {
        log(Log.VERBOSE, tag, null, msg);
    }

    public static void v(String tag, String source, String msg) {
        log(Log.VERBOSE, tag, source, msg);
    }

    public static void v(LoggerInterface loggerInterface, String msg) {
        log(Log.VERBOSE, loggerInterface.getLogTag(), loggerInterface.getLogSource(), msg);
    }

    private static void log(int priority, String tag, String source, String msg) {
        // Only a non-empty source is prefixed: source "Pay" with msg "paid" gives "Pay: paid",
        // while a null or empty source leaves msg unchanged.
        if (!TextUtils.isEmpty(source)) {
            msg = source + ": " + msg;
        }
        switch (priority) {
            case Log.VERBOSE:
                if (mDebugMode) {
                    Log.v(tag, msg);
                }
                break;
            case Log.DEBUG:
                if (mDebugMode) {
                    Log.d(tag, msg);
                }
                break;
            case Log.INFO:
                if (mDebugMode) {
                    Log.i(tag, msg);
                }
                break;
            // Warnings and errors skip the debug check and always reach logcat.
            case Log.WARN:
                Log.w(tag, msg);
                break;
            case Log.ERROR:
                Log.e(tag, msg);
                break;
        }
        // Runs after the logcat step for every priority, so in debug mode each message goes to
        // both logcat and WACommonProxy.
        if (mDebugMode) {
            WACommonProxy.log(priority, tag, msg);
        }
    }

    public static String getStackTrace(Throwable throwable) {
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // Closing the PrintWriter flushes the printed trace into the StringWriter before toString
        // reads it.
        throwable.printStackTrace(printWriter);
        printWriter.close();
        String trace = writer.toString();
        try {
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return trace;
    }

    public interface LoggerInterface {
        String getLogTag();

        String getLogSource();
    }
}
