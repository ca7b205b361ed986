// Stand-in for Tapjoy's TJPlacement: a request finds content; a show plays the video through and is dismissed.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

public final class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private volatile boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void setVideoListener(TJPlacementVideoListener listener) {
        videoListener = listener;
    }

    public boolean isContentAvailable() {
        return contentReady;
    }

    public boolean isContentReady() {
        return contentReady;
    }

    /** On the main looper: request success, then content ready. */
    public void requestContent() {
        new Handler(Looper.getMainLooper()).post(() -> {
            contentReady = true;
            listener.onRequestSuccess(this);
            listener.onContentReady(this);
        });
    }

    /** On the main looper: content shown, video started and completed, content dismissed. */
    public void showContent() {
        TJPlacementVideoListener video = videoListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onContentShow(this);
            if (video != null) {
                video.onVideoStart(this);
                video.onVideoComplete(this);
            }
            listener.onContentDismiss(this);
        });
    }
}
