package ads;

import android.app.Activity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Contract for one ad network. Config arrives as Function0 and Function1 callbacks, so
 * implementations read it when called.
 */
public interface AdNetwork {
    void initialize(Function1 configHandler);

    void loadAd(Activity activity, Function1 configHandler, Function0 configValue);

    void showInterstitial(Activity activity, Function0 configValue, Function1 configHandler, Function2 dialogCallback, String debugReason);

    void showRewardedAd(Activity activity, Function0 configValue, Function1 configHandler, Function2 dialogCallback, String debugReason);
}
