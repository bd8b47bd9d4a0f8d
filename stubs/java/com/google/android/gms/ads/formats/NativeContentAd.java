/* Stand-in for Google Mobile Ads' NativeContentAd (build-time names); no ad ever loads. */
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeContentAd {
    /** getHeadline. */
    public abstract CharSequence b();

    /** getImages. */
    public abstract List<NativeAd.Image> c();

    /** getBody. */
    public abstract CharSequence d();

    /** getLogo. */
    public abstract NativeAd.Image e();

    /** getCallToAction. */
    public abstract CharSequence f();

    /** getAdvertiser. */
    public abstract CharSequence g();

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
