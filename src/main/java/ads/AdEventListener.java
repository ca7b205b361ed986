package ads;

/**
 * Callbacks for when an ad is shown and when it is dismissed.
 */
public interface AdEventListener {
    void onAdDismissed();

    void onAdShown();
}
