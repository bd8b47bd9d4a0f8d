/* Stand-in for Google Mobile Ads' InterstitialAd under its build-time name g: never loaded, never shown. */
package com.google.android.gms.ads;

import android.content.Context;

public class g {
    public g(Context context) {
    }

    /** setAdUnitId. */
    public void a(String adUnitId) {
    }

    /** setAdListener. */
    public void a(a_2 listener) {
    }

    /** loadAd. */
    public void a(c request) {
    }

    /** isLoaded. */
    public boolean a() {
        return false;
    }

    /** show. */
    public void b() {
    }
}
