/* Stand-in for Google Mobile Ads' AdLoader (build-time names): loads nothing. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
    private AdLoader() {
    }

    /**
     * Does nothing, so no listener is called; Google's AdLoader requests an ad here.
     */
    public void loadAd(AdRequest request) {
    }

    public static class Builder {
        public Builder(Context context, String adUnitId) {
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            return this;
        }

        /** build. */
        public AdLoader a() {
            return new AdLoader();
        }
    }
}
