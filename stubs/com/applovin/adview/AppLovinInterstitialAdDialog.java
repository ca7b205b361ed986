// Stand-in for AppLovin's AppLovinInterstitialAdDialog: a show plays through and closes, nothing drawn.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public final class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdVideoPlaybackListener videoListener;

    AppLovinInterstitialAdDialog() {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
        videoListener = listener;
    }

    /** On the main looper: displayed, video began and ended fully watched, hidden. */
    public void showAndRender(AppLovinAd ad) {
        AppLovinAdDisplayListener display = displayListener;
        AppLovinAdVideoPlaybackListener video = videoListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (display != null) display.adDisplayed(ad);
            if (video != null) {
                video.videoPlaybackBegan(ad);
                video.videoPlaybackEnded(ad, 100d, true);
            }
            if (display != null) display.adHidden(ad);
        });
    }
}
