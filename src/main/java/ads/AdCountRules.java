/*
 * Turns an ad type and its completion flag into a signed count. It also supplies the parity and
 * sign tests that MaioRatioDelivery uses to read those counts back out of its log.
 */
package ads;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 広告視聴を数だけでログに記録する際に使う数の計算
 */
public abstract class AdCountRules {

  public static final Rules companion = new Rules(null);

  public static final class Rules {
    private Rules() {
    }

    /**
     * Reward always yields 1, which is odd and positive, and ignores wasAdCompleted. The other
     * three types yield 2 when completed and -2 otherwise, so parity tells reward apart from the
     * rest and the sign tells completed apart from not completed.
     */
    public final int countFor(AdType adType, boolean wasAdCompleted) {
      Intrinsics.checkNotNullParameter(adType, "adType");

      int ret;
      switch(adType){
        case Reward:
          ret = 1;
          break;
        case Interstitial:
        case RewardedInterstitial:
        case AppOpenAd:
          ret = wasAdCompleted ? 2 : -2;
          break;
        default:
          throw new NoWhenBranchMatchedException();
      }

      return ret;
    }

    /**
     * 偶数、奇数の判定(0は偶数)
     */
    public final boolean isEven(int paramInt){
      // In Java -2 % 2 is 0, so a not-completed entry of -2 still counts as even.
      return paramInt%2 == 0;
    }

    /**
     * 値が正の値か
     */
    public final boolean isPositive(int paramInt){
      return paramInt > 0;
    }

    public Rules(DefaultConstructorMarker marker) {
      this();
    }
  }
}
