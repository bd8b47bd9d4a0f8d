/* Stand-in for Google Mobile Ads' VideoController (build-time names): there is never a video. */
package com.google.android.gms.ads;

public class VideoController {
    VideoController() {
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    /** hasVideoContent. */
    public boolean b() {
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {
        /** onVideoEnd. */
        public void a() {
        }
    }
}
