package com.wa.sdk.admob.model;

import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * The events of a full-screen ad shown for the game: shown, dismissed, failed to show, clicked,
 * impression.
 */
public abstract class WAAdMobAdsCallback extends FullScreenContentCallback {
}
