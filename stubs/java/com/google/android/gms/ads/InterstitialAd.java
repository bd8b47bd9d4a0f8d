/* Stand-in for Google Mobile Ads' InterstitialAd (build-time names): never loaded, never shown. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    /** isLoaded. */
    public boolean a() {
        return false;
    }

    /** show. */
    public void b() {
    }
}
