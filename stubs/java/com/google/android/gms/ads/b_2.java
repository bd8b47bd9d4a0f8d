/* Stand-in for Google Mobile Ads' AdLoader under its build-time name b_2: loads nothing. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.d;
import com.google.android.gms.ads.formats.i;

public class b_2 {
    private b_2() {
    }

    /** loadAd. */
    public void a(c request) {
    }

    /** AdLoader.Builder. */
    public static class a_2 {
        public a_2(Context context, String adUnitId) {
        }

        /** forContentAd. */
        public a_2 a(i.a_2 listener) {
            return this;
        }

        /** withNativeAdOptions. */
        public a_2 a(d options) {
            return this;
        }

        /** withAdListener (the top-level a_2, the AdListener). */
        public a_2 a(com.google.android.gms.ads.a_2 listener) {
            return this;
        }

        /** build. */
        public b_2 a() {
            return new b_2();
        }
    }
}
