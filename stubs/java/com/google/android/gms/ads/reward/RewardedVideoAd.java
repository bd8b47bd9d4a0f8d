/* Stand-in for Google Mobile Ads' RewardedVideoAd (build-time names). */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest request);

    /** pause. */
    void a(Context context);

    /** resume. */
    void b(Context context);

    /** destroy. */
    void c(Context context);
}
