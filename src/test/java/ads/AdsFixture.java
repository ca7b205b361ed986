package ads;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

/** Ads settings of a test app, cached remote config texts, and fresh singletons per test. */
final class AdsFixture {
    private AdsFixture() {
    }

    static AdsConfig config(String... adnList) {
        ZoneInfo[] zones = {new ZoneInfo("is", AdType.Interstitial, "is"), new ZoneInfo("rw", AdType.Reward, "rw")};
        AdUnitSet units = new AdUnitSet(zones);
        // Port 9 refuses at once, so every refresh keeps the cached text.
        return new AdsConfig(false, false, "http://127.0.0.1:9/", "t", "jp", "", "u", "p",
                ctx -> "Loading ", ctx -> null, 3, adnList, units, units, units, units,
                new ProviderKeys("id", "sig"), new GamePlacements("media", zones),
                new GamePlacements("game", zones), new MaioConfig("key", "is", "rw"));
    }

    /** Stores text as the cached copy of a remote config file (read when its config is built). */
    static void cache(Context context, String file, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), file))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    static void resetSingletons() throws Exception {
        String[] classes = {"ads.AdsAppConfig", "ads.AdsControllerPrefs", "ads.MaioCrashPrevent", "ads.MaioPlayable",
                "ads.RewardPrefs", "ads.RewardLimiter", "ads.MaioRatioDelivery", "adapter.applovin.UnityAdsProvider",
                "adapter.applovin.AppLovinProvider", "adapter.applovin.AdMobProvider"};
        for (String name : classes) {
            Field f = Class.forName(name).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // A new process starts with maio not initialised; an earlier test's program start may have done it.
        Field maio = Class.forName("jp.maio.sdk.android.MaioAds").getDeclaredField("initialized");
        maio.setAccessible(true);
        maio.setBoolean(null, false);
    }
}
