/* Stand-in for Google Mobile Ads' MobileAds (build-time names). */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
    }

    /** getRewardedVideoAdInstance: a rewarded ad that never loads. */
    public static RewardedVideoAd a(Context context) {
        // Its loadAd does nothing and never calls the listener; Google's requests a video ad.
        return new RewardedVideoAd() {
            @Override
            public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            }

            @Override
            public void loadAd(String adUnitId, AdRequest request) {
            }

            @Override
            public void a(Context context) {
            }

            @Override
            public void b(Context context) {
            }

            @Override
            public void c(Context context) {
            }
        };
    }
}
