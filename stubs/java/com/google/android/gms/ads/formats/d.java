/* Stand-in for Google Mobile Ads' NativeAdOptions under its build-time name d. */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.j;

public class d {
    private d() {
    }

    /** NativeAdOptions.Builder. */
    public static class a_2 {
        /** setVideoOptions. */
        public a_2 a(j options) {
            return this;
        }

        /** build. */
        public d a() {
            return new d();
        }
    }
}
