// Stand-in for maio's MaioAds (SDK v1): after init every zone can show; a show plays through unskipped and closes.
package jp.maio.sdk.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class MaioAds {
    private static volatile MaioAdsListenerInterface listener;
    private static volatile boolean initialized;

    private MaioAds() {
    }

    public static void setAdTestMode(boolean testMode) {
    }

    public static String getSdkVersion() {
        return "stand-in";
    }

    public static void init(Activity activity, String mediaId, MaioAdsListenerInterface listener) {
        MaioAds.listener = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            MaioAdsListenerInterface current = MaioAds.listener;
            if (current != null) current.onInitialized();
        });
    }

    /** Replaces the listener given to init. */
    public static void setMaioAdsListener(MaioAdsListenerInterface listener) {
        MaioAds.listener = listener;
    }

    public static boolean canShow(String zoneId) {
        return initialized;
    }

    /** On the main looper: opened, started, finished unskipped, closed. */
    public static void show(String zoneId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            MaioAdsListenerInterface current = listener;
            if (current == null) return;
            current.onOpenAd(zoneId);
            current.onStartedAd(zoneId);
            current.onFinishedAd(30, false, 30, zoneId);
            current.onClosedAd(zoneId);
        });
    }
}
