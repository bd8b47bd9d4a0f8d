/* Stand-in for Facebook Audience Network's NativeAd (build-time names): never loads, so its assets stay null. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd {
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
    }

    /** loadAd. */
    public void b() {
    }

    /** unregisterView. */
    public void t() {
    }

    /** getAdTitle. */
    public String f() {
        return null;
    }

    /** getAdBody. */
    public String g() {
        return null;
    }

    /** getAdCallToAction. */
    public String h() {
        return null;
    }

    /** getAdSocialContext. */
    public String i() {
        return null;
    }

    /** getAdIcon. */
    public Image d() {
        return null;
    }

    public static void downloadAndDisplayImage(Image image, ImageView view) {
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public abstract static class Image {
    }
}
