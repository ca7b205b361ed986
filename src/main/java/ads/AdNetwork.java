/*
 * Declares the hooks an ad-network implementation provides: failure handlers for interstitial,
 * rewarded-interstitial and reward ads, each given Kotlin function callbacks, plus
 * preloadInterstitialIfNeeded, which reports a boolean.
 */
package ads;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public interface AdNetwork {
    void onInterstitialLoadFailed(Function1<? super String, Unit> configHandler);

    void onInterstitialPlayFailed(Activity activity, Function1<? super String, Unit> configHandler, Function0<Unit> configValue);

    void onRewardedInterstitialPlayFailed(Activity activity, Function0<Unit> configValue, Function1<? super String, Unit> configHandler, Function2<? super String, ? super String, Unit> dialogCallback, String debugReason);

    boolean preloadInterstitialIfNeeded(Activity activity);

    /**
     * Takes the same five arguments, in the same order, as onRewardedInterstitialPlayFailed.
     */
    void onRewardLoadFailed(Activity activity, Function0<Unit> configValue, Function1<? super String, Unit> configHandler, Function2<? super String, ? super String, Unit> dialogCallback, String debugReason);
}
