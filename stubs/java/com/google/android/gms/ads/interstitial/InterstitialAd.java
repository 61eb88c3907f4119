// Stand-in for the Google Mobile Ads SDK's interstitial.InterstitialAd (see FullScreenAd for its
// behaviour).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        load(adUnitId, loadCallback, InterstitialAd::new);
    }

    public void show(Activity activity) {
        present(null);
    }
}
