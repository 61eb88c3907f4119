package com.wa.sdk.admob;

/**
 * Log tag of the ad module.
 */
class AdMobLog {
    static final String TAG = "WASDK_AdMob";
}
