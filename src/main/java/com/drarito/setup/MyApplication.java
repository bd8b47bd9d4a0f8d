package com.drarito.setup;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Process-wide licence state and whether one of the app's screens is in front.
 */
public class MyApplication extends Application {

    /**
     * False until the licence endpoint says yes to this device (AppPrefs.checkActivation).
     */
    public static boolean activated;
    public static String siteUrl = "http://www.setup-apps.example/";
    // Set when an activity resumes, cleared when it pauses.
    private static boolean visible;

    @Override
    public void onCreate() {
        super.onCreate();
        AppPrefs.prefs = getSharedPreferences("APP", MODE_PRIVATE);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                visible = true;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                visible = false;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static boolean isActivated() {
        return activated;
    }

    public static boolean isPro() {
        return activated;
    }

    public static boolean isInForeground() {
        return visible;
    }

    public static boolean isActivityVisible() {
        return visible;
    }

    /**
     * Called when an interstitial closes: the screen under it is in front again.
     */
    public static void markResumed() {
        visible = true;
    }
}
