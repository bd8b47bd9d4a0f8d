/* Stand-in for Google Mobile Ads' NativeAdOptions (build-time names). */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static class Builder {
        public Builder setVideoOptions(VideoOptions options) {
            return this;
        }

        /** build. */
        public NativeAdOptions a() {
            return new NativeAdOptions();
        }
    }
}
