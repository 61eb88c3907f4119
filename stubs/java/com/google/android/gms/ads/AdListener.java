// Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.AdListener: every event is a
// no-op until overridden, as in the SDK.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
