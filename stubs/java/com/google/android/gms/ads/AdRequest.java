/* Stand-in for Google Mobile Ads' AdRequest (build-time names). */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        /** addTestDevice. */
        public Builder b(String deviceId) {
            return this;
        }

        /** build. */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
