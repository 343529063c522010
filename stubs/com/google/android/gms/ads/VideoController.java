// Stand-in for com.google.android.gms.ads.VideoController (Google Mobile Ads SDK): the stand-in ads carry no video.
package com.google.android.gms.ads;

public final class VideoController {
    /** The ads have no video, so the callbacks are never called. */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public boolean hasVideoContent() {
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
