/* Stand-in for Facebook Audience Network's AdError (build-time names); no ad ever fails, as none loads. */
package com.facebook.ads;

public abstract class AdError {
    /** getErrorMessage. */
    public abstract String b();
}
