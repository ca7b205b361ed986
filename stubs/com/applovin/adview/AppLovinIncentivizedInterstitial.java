// Stand-in for AppLovin's AppLovinIncentivizedInterstitial: preload succeeds, a show is watched fully and rewarded.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Collections;

public final class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private volatile AppLovinAd loadedAd;

    private AppLovinIncentivizedInterstitial(String zoneId) {
        this.zoneId = zoneId;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId);
    }

    public String getZoneId() {
        return zoneId;
    }

    public boolean isAdReadyToDisplay() {
        return loadedAd != null;
    }

    public void preload(AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loadedAd = new AppLovinAd(zoneId);
            if (listener != null) listener.adReceived(loadedAd);
        });
    }

    /** On the main looper: displayed, video began, reward verified, video ended fully watched, hidden. */
    public void show(Context context, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener videoListener,
                     AppLovinAdDisplayListener displayListener,
                     AppLovinAdClickListener clickListener) {
        AppLovinAd ad = loadedAd;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (displayListener != null) displayListener.adDisplayed(ad);
            if (videoListener != null) videoListener.videoPlaybackBegan(ad);
            if (rewardListener != null) rewardListener.userRewardVerified(ad, Collections.emptyMap());
            if (videoListener != null) videoListener.videoPlaybackEnded(ad, 100d, true);
            if (displayListener != null) displayListener.adHidden(ad);
        });
    }
}
