package app.ads;

import android.content.Context;

import java.util.Locale;

import ads.AdType;
import ads.AdUnitSet;
import ads.AdsConfig;
import ads.GamePlacements;
import ads.MaioConfig;
import ads.ProviderKeys;
import ads.ZoneInfo;
import com.talderix.firebase.FirebaseIdService;
import kotlin.jvm.functions.Function1;
import res.DebugFlags;
import res.StringRes;

/**
 * This app's ads settings: where its remote ads config lives, the networks it mediates and their
 * ad units.
 */
public abstract class AdConfig {
    private AdConfig() {
    }

    public static final AdsConfig createConfig(Context context) {
        ZoneInfo[] zones = new ZoneInfo[]{
                new ZoneInfo("esn1_interstitial", AdType.Interstitial, "Interstitial"),
                new ZoneInfo("esn1_reward", AdType.Reward, "Reward"),
                new ZoneInfo("esn1_rewarded_interstitial", AdType.RewardedInterstitial, "RewardedInterstitial"),
                new ZoneInfo("esn1_app_open", AdType.AppOpenAd, "AppOpenAd")};
        // The loading text shown while an ad loads, and the push token the crash-prevention
        // config is keyed on.
        Function1<Context, String> loadingString = ctx -> ctx.getString(StringRes.noticeLoading);
        Function1<Context, String> tokenCache = ctx -> FirebaseIdService.companion.getToken(ctx);
        return new AdsConfig(DebugFlags.DEBUG, DebugFlags.testerMode,
                "https://www.studio.example/apps/config/easysudokunonomino/", "esn1_ads",
                Locale.getDefault().getCountry().toLowerCase(Locale.US), "", "", "",
                loadingString, tokenCache, 5,
                new String[]{"admob", "applovin", "unityads", "maio"},
                new AdUnitSet(zones), new AdUnitSet(zones), new AdUnitSet(zones), new AdUnitSet(zones),
                new ProviderKeys("esn1", "esn1"), new GamePlacements("esn1", zones),
                new GamePlacements("esn1", zones), new MaioConfig("esn1", "Interstitial", "Reward"));
    }
}
