/* Stand-in for Google Mobile Ads' RewardedVideoAdListener (build-time names): the callbacks its implementer overrides. */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewarded(RewardItem reward);

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void an();

    void ao();

    void ap();

    void aq();

    void ar();
}
