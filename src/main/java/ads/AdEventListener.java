package ads;

/**
 * Sound callbacks around a full-screen ad: onAdDismissed as the ad starts showing (it mutes),
 * onAdShown once it is dismissed or fails (it unmutes).
 */
public interface AdEventListener {
    void onAdDismissed();

    void onAdShown();
}
