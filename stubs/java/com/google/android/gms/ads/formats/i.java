/* Stand-in for Google Mobile Ads' NativeContentAd under its build-time name i; no ad ever loads. */
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class i {
    /** getHeadline. */
    public abstract CharSequence b();

    /** getImages. */
    public abstract List<c.b> c();

    /** getBody. */
    public abstract CharSequence d();

    /** getLogo. */
    public abstract c.b e();

    /** getCallToAction. */
    public abstract CharSequence f();

    /** getAdvertiser. */
    public abstract CharSequence g();

    /** OnContentAdLoadedListener. */
    public interface a_2 {
        void a(i ad);
    }
}
