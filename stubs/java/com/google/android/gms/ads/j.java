/* Stand-in for Google Mobile Ads' VideoOptions under its build-time name j. */
package com.google.android.gms.ads;

public class j {
    private j() {
    }

    /** VideoOptions.Builder. */
    public static class a_2 {
        /** setStartMuted. */
        public a_2 a(boolean startMuted) {
            return this;
        }

        /** build. */
        public j a() {
            return new j();
        }
    }
}
