/*
 * Builds AdMob ad requests for an ad controller tied to the shared AdMobProvider instance. The
 * constructor passes that singleton, the keys "admob" and "AdMob" and a true flag to
 * AdMobController. The two overrides supply the personalized and non-personalized requests the
 * base class asks for.
 */
package adapter.applovin;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import ads.AdEventListener;
import ads.AdNetwork;
import ads.AdsConfig;

public final class AdMobAdapter2 extends AdMobController {
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public AdMobAdapter2(
            Context context,
            AdsConfig adsCfg,
            AdEventListener adsMuteController,
            AdNetwork adsControllerCallable) {
        // getOrCreate runs before the superclass constructor, so constructing any adapter also
        // creates the provider on first use; later adapters reuse that same provider.
        super(adsCfg, adsMuteController, adsControllerCallable, AdMobProvider.companion.getOrCreate(context, adsCfg),
                "admob", "AdMob", true);
    }

    // Request flagged for non-personalized ads
    @Override
    protected AdRequest createNonPersonalizedRequest() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        AdRequest build = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        return build;
    }

    @Override
    protected AdRequest createPersonalizedRequest() {
        AdRequest build = new AdRequest.Builder().build();
        return build;
    }
}
