/* Stand-in for Google Mobile Ads' AdListener (build-time names); no ad ever loads, so nothing calls it. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    /** onAdClosed. */
    public void b() {
    }

    /** onAdLoaded. */
    public void c() {
    }

    /** onAdOpened. */
    public void d() {
    }
}
