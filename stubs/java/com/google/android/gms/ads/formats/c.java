/* Stand-in for Google Mobile Ads' NativeAd under its build-time name c; no ad ever loads. */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class c {
    /** NativeAd.Image. */
    public abstract static class b {
        /** getDrawable. */
        public abstract Drawable a();
    }
}
