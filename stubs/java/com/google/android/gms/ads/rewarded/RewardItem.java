// Stand-in for the Google Mobile Ads SDK's rewarded.RewardItem (nothing here reads its amount or
// type).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
