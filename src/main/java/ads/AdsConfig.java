/*
 * Holds the settings handed in at startup as final fields, plus three mutable hooks (onLoaded,
 * loadLatch, onInitialized) that start null and are set later through setters. AdsAppConfig reads
 * the URL, file prefix, country, configDataRaw, credentials, maxRewards and debug flag from it.
 * MaioCrashPrevent reads the URL, prefix, credentials and debug flag, and is handed the
 * token-cache function. Getters return the stored references themselves, so arrays such as adnList
 * and the AdUnitSet values are shared with every caller.
 */
package ads;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.CountDownLatch;

public final class AdsConfig {
    private final boolean debugMode;
    private final boolean testMode;
    private final String appConfigUrl;
    private final String appFilePrefix;
    private final String myCountry;
    private final String configDataRaw;
    private final String user;
    private final String pass;
    /**
     * Invoked with a Context; getLoadingString hands it back typed as a function from Context to
     * String, with no check.
     */
    private final Function1 loadingString;
    /**
     * MaioCrashPrevent.isMaioMatched calls it with a Context and casts the result to String; a
     * null result there means no match.
     */
    private final Function1 getTokenCache;
    /**
     * Also serves as the default and the lower bound of the RisMaxRwd key in AdsAppConfig.
     */
    private final int maxRewards;
    private final String[] adnList;
    private final AdUnitSet adMobMediationPrime;
    private final AdUnitSet adMobMediationAlt;
    private final AdUnitSet adMob;
    private final AdUnitSet appLovin;
    private final ProviderKeys chartboost;
    private final GamePlacements maio;
    private final GamePlacements unityAds;
    private final MaioConfig tapjoy;
    /**
     * Set after construction. It stays null until its setter runs, and the setters accept null.
     */
    private Function0 onLoaded;
    private CountDownLatch loadLatch;
    private Function0 onInitialized;

    public AdsConfig(
            boolean debugMode,
            boolean testMode,
            String appConfigUrl,
            String appFilePrefix,
            String myCountry,
            String configDataRaw,
            String user,
            String pass,
            Function1 loadingString,
            Function1 getTokenCache,
            int maxRewards,
            String[] adnList,
            AdUnitSet adMobMediationPrime,
            AdUnitSet adMobMediationAlt,
            AdUnitSet adMob,
            AdUnitSet appLovin,
            ProviderKeys chartboost,
            GamePlacements maio,
            GamePlacements unityAds,
            MaioConfig tapjoy) {
        // Every reference parameter is null-checked, and a null one throws before any field is
        // assigned; the two booleans and maxRewards are primitives and need no check.
        Intrinsics.checkNotNullParameter(appConfigUrl, "appConfigUrl");
        Intrinsics.checkNotNullParameter(appFilePrefix, "appFilePrefix");
        Intrinsics.checkNotNullParameter(myCountry, "myCountry");
        Intrinsics.checkNotNullParameter(configDataRaw, "configDataRaw");
        Intrinsics.checkNotNullParameter(user, "user");
        Intrinsics.checkNotNullParameter(pass, "pass");
        Intrinsics.checkNotNullParameter(loadingString, "loadingString");
        Intrinsics.checkNotNullParameter(getTokenCache, "getTokenCache");
        Intrinsics.checkNotNullParameter(adnList, "adnList");
        Intrinsics.checkNotNullParameter(adMobMediationPrime, "adMobMediationPrime");
        Intrinsics.checkNotNullParameter(adMobMediationAlt, "adMobMediationAlt");
        Intrinsics.checkNotNullParameter(adMob, "adMob");
        Intrinsics.checkNotNullParameter(appLovin, "appLovin");
        Intrinsics.checkNotNullParameter(chartboost, "chartboost");
        Intrinsics.checkNotNullParameter(maio, "maio");
        Intrinsics.checkNotNullParameter(unityAds, "unityAds");
        Intrinsics.checkNotNullParameter(tapjoy, "tapjoy");
        this.debugMode = debugMode;
        this.testMode = testMode;
        this.appConfigUrl = appConfigUrl;
        this.appFilePrefix = appFilePrefix;
        this.myCountry = myCountry;
        this.configDataRaw = configDataRaw;
        this.user = user;
        this.pass = pass;
        this.loadingString = loadingString;
        this.getTokenCache = getTokenCache;
        this.maxRewards = maxRewards;
        this.adnList = adnList;
        this.adMobMediationPrime = adMobMediationPrime;
        this.adMobMediationAlt = adMobMediationAlt;
        this.adMob = adMob;
        this.appLovin = appLovin;
        this.chartboost = chartboost;
        this.maio = maio;
        this.unityAds = unityAds;
        this.tapjoy = tapjoy;
    }

    public final AdUnitSet getAdMob() {
        return adMob;
    }

    public final AdUnitSet getAdMobMediationAlt() {
        return adMobMediationAlt;
    }

    public final AdUnitSet getAdMobMediationPrime() {
        return adMobMediationPrime;
    }

    public final String[] getAdnList() {
        return adnList;
    }

    public final String getAppConfigUrl() {
        return appConfigUrl;
    }

    public final String getAppFilePrefix() {
        return appFilePrefix;
    }

    public final AdUnitSet getAppLovin() {
        return appLovin;
    }

    public final String getConfigDataRaw() {
        return configDataRaw;
    }

    public final boolean isDebugMode() {
        return debugMode;
    }

    public final Function1 getTokenCacheFunction() {
        return getTokenCache;
    }

    public final Function0 getOnLoaded() {
        return onLoaded;
    }

    public final CountDownLatch getLoadLatch() {
        return loadLatch;
    }

    /**
     * Unchecked view of the raw loadingString field, so a wrong return type surfaces only where a
     * caller uses the result.
     */
    public final Function1<Context, String> getLoadingString() {
        return loadingString;
    }

    public final GamePlacements getMaio() {
        return maio;
    }

    public final int getMaxRewards() {
        return maxRewards;
    }

    public final String getMyCountry() {
        return myCountry;
    }

    public final String getPass() {
        return pass;
    }

    public final Function0 getOnInitialized() {
        return onInitialized;
    }

    public final MaioConfig getTapjoy() {
        return tapjoy;
    }

    public final GamePlacements getUnityAds() {
        return unityAds;
    }

    public final String getUser() {
        return user;
    }

    public final boolean isTestMode() {
        return testMode;
    }

    public final void setOnLoaded(Function0 onLoaded) {
        this.onLoaded = onLoaded;
    }

    public final void setLoadLatch(CountDownLatch countDownLatch) {
        this.loadLatch = countDownLatch;
    }

    public final void setOnInitialized(Function0 onInitialized) {
        this.onInitialized = onInitialized;
    }
}
