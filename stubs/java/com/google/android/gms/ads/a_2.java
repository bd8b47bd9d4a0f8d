/* Stand-in for Google Mobile Ads' AdListener under its build-time name a_2; no ad ever loads, so nothing calls it. */
package com.google.android.gms.ads;

public abstract class a_2 {
    /** onAdFailedToLoad. */
    public void a(int errorCode) {
    }

    /** onAdClosed. */
    public void b() {
    }

    /** onAdLoaded. */
    public void c() {
    }
}
