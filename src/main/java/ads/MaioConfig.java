/*
 * Immutable holder of three required strings: an SDK key and the placement names for interstitial
 * and reward ads. Each argument is checked against null before any field is set, so a null
 * argument aborts construction with an exception.
 */
package ads;

import kotlin.jvm.internal.Intrinsics;

public final class MaioConfig {
  private final String interstitialPlacementName;

  private final String rewardPlacementName;

  private final String sdkKey;

  public MaioConfig(String sdkKey, String interstitialPlacementName, String rewardPlacementName){
    Intrinsics.checkNotNullParameter(sdkKey, "sdkKey");
    Intrinsics.checkNotNullParameter(interstitialPlacementName, "interstitialPlacementName");
    Intrinsics.checkNotNullParameter(rewardPlacementName, "rewardPlacementName");

    this.sdkKey = sdkKey;
    this.interstitialPlacementName = interstitialPlacementName;
    this.rewardPlacementName = rewardPlacementName;
  }

  public final String getInterstitialPlacementName(){
    return interstitialPlacementName;
  }

  public final String getRewardPlacementName(){
    return rewardPlacementName;
  }

  public final String getSdkKey(){
    return sdkKey;
  }
}
