/*
 * Serves the ad settings read from a remote text config as one process-wide instance. The first
 * getOrCreate call resolves a country-specific file name from AdsConfig and appends it to
 * appConfigUrl, and later calls return that instance whatever arguments they pass. Each getter
 * reads its key through the inherited TextConfig accessors with a built-in default, and a few use
 * that default as a floor. Whether mediation is armed is decided once per instance, on the first
 * isMediationArmed call: debug builds take it from MediationSettings, and other builds roll a
 * random sample against AdMobMedRatio.
 */
package ads;

import android.content.Context;

import app.config.ConfigKey;
import app.config.TextConfig;
import logging.LogLevel;
import logging.Logger;
import app.sudoku.util.BillingMessages;

import com.talderix.MonetizeException;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class AdsAppConfig extends TextConfig {

    private static volatile AdsAppConfig instance = null;

    public static final AdsAppConfigFactory companion = new AdsAppConfigFactory();

    public static AdsAppConfig getOrCreate(Context context, AdsConfig adsCfg) {
        return companion.getOrCreate(context, adsCfg);
    }

    private final AdsConfig adsCfg;
    /**
     * The CEX, ITV and RisMaxRwd keys are kept as fields because their getters need each key's
     * default again as the lower bound; the other getters build a fresh key on every call.
     */
    private final ConfigKey cexValue;
    private final ConfigKey itvValue;
    private final ConfigKey risMaxRewards;
    private final Lazy mediationArmed;

    /**
     * The file name is resolved through the static companion inside the super call, before any
     * field is set; the same adsCfg then supplies the credentials and the RisMaxRwd default.
     */
    private AdsAppConfig(Context context, AdsConfig adsCfg) {
        super(context,
                adsCfg.getAppConfigUrl() + companion.resolveConfigFileName(adsCfg.getAppFilePrefix(), adsCfg.getMyCountry(), adsCfg.getConfigDataRaw()),
                adsCfg.getUser(),
                adsCfg.getPass());
        this.adsCfg = adsCfg;
        this.cexValue = new ConfigKey("CEX", 360L);
        this.itvValue = new ConfigKey("ITV", 10L);
        this.risMaxRewards = new ConfigKey("RisMaxRwd", adsCfg.getMaxRewards());
        // Decided once: debug builds follow MediationSettings, release builds roll against AdMobMedRatio.
        this.mediationArmed = LazyKt.lazy(new Function0<Boolean>() {
            @Override
            public final Boolean invoke() {
                boolean armed;
                // The debug path applies only when the build is in debug mode and the
                // MediationSettings singleton reports test; that singleton keeps the test flag of
                // whichever call created it first.
                if (adsCfg.isDebugMode()
                        && MediationSettings.companion.getOrCreate(adsCfg.isDebugMode()).isTest()) {
                    armed = MediationSettings.companion.getOrCreate(adsCfg.isDebugMode()).isDebug();
                    companion.logAssert("[## AdDebug mediationArmed{by lazy}:" + armed + "]");
                } else {
                    // Example: with AdMobMedRatio 0.5 and a sample in [0,1), armed holds when the
                    // sample is below about 0.505. A ratio of 0, the default, never arms, and a
                    // ratio of 0.99 or more always arms.
                    float threshold = getAdMobMedRatio();
                    float sample = BillingMessages.random.nextFloat();
                    armed = threshold > sample * 0.99f;
                    companion.logAssert("[## RELEASE mediationArmed{by lazy}:" + armed + " <- mediationRatio:" + threshold + "]");
                }
                return armed;
            }
        });
    }

    private final float getAdMobMedRatio() {
        return this.getFloat(new ConfigKey("AdMobMedRatio", 0.0f));
    }

    public final long getOpenAdActivateClearedGames() {
        return this.getLong(new ConfigKey("OpenAdActivateClearedGames", 80L));
    }

    public final long getOpenAdDeactivateIsCount() {
        return this.getLong(new ConfigKey("OpenAdDeactivateIsCount", 1000L));
    }

    public final float getOpenAdDeactivateIsRatio() {
        return this.getFloat(new ConfigKey("OpenAdDeactivateIsRatio", 0.5f));
    }

    public final long getOpenAdShowIntervalMinutes() {
        return this.getLong(new ConfigKey("OpenAdShowIntervalMinutes", 10L));
    }

    public final String getInterstitial1Config() {
        return this.getString(new ConfigKey("IS1", "admob:0,"));
    }

    public final String getInterstitial2Config() {
        return this.getString(new ConfigKey("IS2", "admob:0,"));
    }

    public final String getReward1Config() {
        return this.getString(new ConfigKey("RW1", "admob:0,"));
    }

    public final String getReward2Config() {
        return this.getString(new ConfigKey("RW2", "admob:0,"));
    }

    public final String getAdMobMedAltGudFile() {
        return this.getString(new ConfigKey("AdMobMedAltGud", this.adsCfg.getAppFilePrefix() + "_mediation_alt_gud.txt"));
    }

    public final String getAdMobMedPriGudFile() {
        return this.getString(new ConfigKey("AdMobMedPriGud", this.adsCfg.getAppFilePrefix() + "_mediation_prime_gud.txt"));
    }

    /**
     * The first call runs the lazy block from the constructor, and later calls reuse its result,
     * so the random roll happens at most once per instance.
     */
    public final boolean isMediationArmed() {
        return ((Boolean) this.mediationArmed.getValue()).booleanValue();
    }

    public final String getGudFile() {
        return this.getString(new ConfigKey("GUD", this.adsCfg.getAppFilePrefix() + "_gud.txt"));
    }

    public final String getLzdFile() {
        return this.getString(new ConfigKey("LZD", this.adsCfg.getAppFilePrefix() + "_lzd.txt"));
    }

    public final String getMrdFile() {
        return this.getString(new ConfigKey("MRD", this.adsCfg.getAppFilePrefix() + "_mrd.txt"));
    }

    public final String getUpdFile() {
        return this.getString(new ConfigKey("UPD", this.adsCfg.getAppFilePrefix() + "_upd.txt"));
    }

    /**
     * Never below 10: a config value of 3 gives 10, and 25 gives 25.
     */
    public final long getItvValue() {
        return RangesKt.coerceAtLeast(this.getLong(this.itvValue), ((Number) this.itvValue.getDefaultValue()).longValue());
    }

    public final float getRisRatioShop() {
        return this.getFloat(new ConfigKey("RisRatioShop", 0.9f));
    }

    public final long getRisDayAfterInstall() {
        return this.getLong(new ConfigKey("RisDayAftIns", 3L));
    }

    public final long getRisAlwaysIntervalDays() {
        return this.getLong(new ConfigKey("RisAlwaysItvDay", 7L));
    }

    public final long getRisEventIntervalDays() {
        return this.getLong(new ConfigKey("RisEventItvDay", 3L));
    }

    /**
     * The floor is adsCfg.getMaxRewards(); for example, maxRewards 5 with a config value of 3
     * gives 5.
     */
    public final int getRisMaxRewards() {
        return RangesKt.coerceAtLeast(this.getInt(this.risMaxRewards), ((Number) this.risMaxRewards.getDefaultValue()).intValue());
    }

    public final long getRisNextIntervalMinutes() {
        return this.getLong(new ConfigKey("RisNextItvMin", 40L));
    }

    /**
     * Reads CEX, raises it to at least 360, then multiplies by 60: a config value of 500 gives
     * 30000, and 100 gives 21600.
     */
    public final long getCexSeconds() {
        return RangesKt.coerceAtLeast(this.getLong(this.cexValue), ((Number) this.cexValue.getDefaultValue()).longValue()) * 60L;
    }

    public static final class AdsAppConfigFactory {

        private AdsAppConfigFactory() {
        }

        // configDataRaw holds ";"-separated "id:country,country" entries; the first entry listing
        // myCountry selects "<prefix>_adn_t<id>.txt", otherwise "<prefix>_adn.txt" is used.
        private final String resolveConfigFileName(String appFilePrefix, String myCountry, String configDataRaw) {
            String adnFile = appFilePrefix + "_adn.txt";
            // Only one leading and one trailing ';' are stripped, so inner empty entries such as
            // ';;' still reach the loop and are skipped as blank. An empty configDataRaw yields a
            // single blank entry and keeps the default name.
            String trimmedRawAdn = StringsKt.trim((CharSequence) configDataRaw).toString();
            String withoutPrefix = StringsKt.removePrefix(StringsKt.removeSuffix(trimmedRawAdn, ";"), ";");
            String[] entrySeparators = {";"};
            Iterator<String> it = StringsKt.split(withoutPrefix, entrySeparators, false, 0).iterator();
            while (it.hasNext()) {
                String rawAdn = it.next();
                if (StringsKt.isBlank(rawAdn)) {
                    continue;
                }
                try {
                    String trimmedAdn = StringsKt.trim((CharSequence) rawAdn).toString();
                    String withoutPrefixAdn = StringsKt.removePrefix(StringsKt.removeSuffix(trimmedAdn, ":"), ":");
                    String[] fieldSeparators = {":"};
                    List<String> splitRawAdn = StringsKt.split(withoutPrefixAdn, fieldSeparators, false, 0);
                    // An entry without ':' makes get(1) throw; the catch logs that and moves on to
                    // the next entry. Fields after the second are ignored.
                    String adnEnabledFlag = splitRawAdn.get(0);
                    String ctList = splitRawAdn.get(1);
                    String ctListLower = ctList.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(ctListLower, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                    String trimmedCtList = StringsKt.trim((CharSequence) ctListLower).toString();
                    String withoutPrefixCtList = StringsKt.removePrefix(StringsKt.removeSuffix(trimmedCtList, ","), ",");
                    String[] countrySeparators = {","};
                    // List items are not trimmed one by one, so 'jp, us' holds ' us', which does
                    // not equal 'us'. Matching is exact once both sides are lowercased.
                    List<String> countryList = StringsKt.split(withoutPrefixCtList, countrySeparators, false, 0);
                    String myCountryLower = myCountry.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(myCountryLower, "this as java.lang.String).toLowerCase(Locale.ROOT)");
                    if (!countryList.contains(myCountryLower)) {
                        continue;
                    }
                    // Example: raw '2:JP,us;3:fr' with myCountry 'US' splits into '2:JP,us' and
                    // '3:fr'. The first entry's list contains 'us', so the result is
                    // '<prefix>_adn_t2.txt' and the second entry is never read.
                    adnFile = appFilePrefix + "_adn_t" + adnEnabledFlag + ".txt";
                } catch (Exception e) {
                    Logger.INSTANCE.error(new MonetizeException("adsControllerAppConfigFile raw[" + configDataRaw + "] " + e));
                    continue;
                }
                // Reached only after a match; the continue statements above pass over blank,
                // non-matching and failing entries.
                break;
            }
            logAssert("config file:" + adnFile + " country:" + myCountry + " configDataRaw:[" + configDataRaw + "]");
            return adnFile;
        }

        private final void logAssert(String msg) {
            Logger.INSTANCE.log(LogLevel.ASSERT, "AdsControllerAppConfig", msg);
        }

        /**
         * Double-checked creation on the volatile instance field: only the creating call's context
         * and adsCfg are used, and later arguments are ignored.
         */
        public final AdsAppConfig getOrCreate(Context context, AdsConfig adsCfg) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(adsCfg, "adsCfg");
            AdsAppConfig it = AdsAppConfig.instance;
            if (it == null) {
                synchronized (this) {
                    it = AdsAppConfig.instance;
                    if (it == null) {
                        AdsAppConfig fresh = new AdsAppConfig(context, adsCfg);
                        AdsAppConfig.instance = fresh;
                        it = fresh;
                    }
                }
            }
            return it;
        }
    }
}
