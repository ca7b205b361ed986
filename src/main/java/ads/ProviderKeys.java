package ads;

/**
 * App id and signature of a network that is keyed by a pair (the Chartboost entry of AdsConfig).
 */
public final class ProviderKeys {
    private final String appId;

    private final String appSignature;

    public ProviderKeys(String appId, String appSignature) {
        this.appId = appId;
        this.appSignature = appSignature;
    }
}
