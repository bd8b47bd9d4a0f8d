/* Stand-in for Google Mobile Ads' AdRequest under its build-time name c. */
package com.google.android.gms.ads;

public class c {
    private c() {
    }

    /** AdRequest.Builder. */
    public static class a_2 {
        /** addTestDevice. */
        public a_2 b(String deviceId) {
            return this;
        }

        /** build. */
        public c a() {
            return new c();
        }
    }
}
