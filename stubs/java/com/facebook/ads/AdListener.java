/* Stand-in for Facebook Audience Network's AdListener (build-time names); no ad ever loads, so nothing calls it. */
package com.facebook.ads;

public interface AdListener {
    /** onAdLoaded. */
    void a(Ad ad);

    void onError(Ad ad, AdError error);

    /** onAdClicked. */
    void b(Ad ad);

    /** onLoggingImpression. */
    void c(Ad ad);
}
