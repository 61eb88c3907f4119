/*
 * Stand-in for the SDK's customer-service module (an in-app help desk, which is not rebuilt). It
 * keeps its switch and language, and logs and records each opening.
 */
package com.wa.sdk.csc;

import com.wa.sdk.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public final class WACscProxy {
    private static final String TAG = "WACscProxy";
    /**
     * Whether customer service is offered: on unless switched off.
     */
    public static volatile boolean sEnabled = true;
    /**
     * The language of each opening, oldest first.
     */
    public static final List<String> OPENED = new ArrayList<>();
    private static String sLanguage = "";

    private WACscProxy() {
    }

    public static boolean isOpenAiHelp() {
        return sEnabled;
    }

    public static void setSDKLanguage(String language) {
        sLanguage = language;
    }

    public static synchronized void openGameReviewAiHelp() {
        LogUtil.w(TAG, "Customer service opened, language=" + sLanguage);
        OPENED.add(sLanguage);
    }
}
