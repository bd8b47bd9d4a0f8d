/* Stand-in for Google Mobile Ads' NativeAd (build-time names); no ad ever loads. */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    public abstract static class Image {
        /** getDrawable. */
        public abstract Drawable a();
    }
}
