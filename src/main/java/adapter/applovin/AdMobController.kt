/*
 * Loads and shows Google Mobile Ads full-screen formats for an AbstractAdNetwork. Interstitials go
 * into one cached slot, either preloaded or loaded on demand behind a CountDownLatch that is
 * released when the ad arrives; each cached ad is shown once and then dropped. Rewarded ads are
 * loaded only when a reward is requested and are shown the moment they load. Rewarded
 * interstitials are served only from a preloaded slot, as the reward fallback. App-open ads are
 * loaded on one resume and shown on a later one after a configured interval. Every load builds its
 * request from the consent status last stored by doShowBanner.
 */
package adapter.applovin

import android.app.Activity
import android.content.Context
import ads.AdEventListener
import ads.AdNetwork
import ads.AdType
import ads.AdsAppConfig
import ads.AdsConfig
import ads.AdsControllerPrefs
import ads.RatioDeliveryBase
import ads.ZoneInfo
import com.google.ads.consent.ConsentStatus
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import logging.LogLevel
import logging.Logger
import java.util.concurrent.CountDownLatch

/**
 * Google Mobile Ads adapter: interstitial and reward by the weighted zones of its provider, the
 * rewarded interstitial and the app-open ad by the first zone of that type in the provider's
 * descending list. Interstitials and rewarded interstitials can be loaded ahead (preload).
 * Subclasses build the ad requests for the current consent.
 */
abstract class AdMobController(
    private val adsCfg: AdsConfig,
    adsMuteController: AdEventListener,
    adsControllerCallable: AdNetwork,
    private val zoneRatioDelivery: RatioDeliveryBase,
    name: String,
    private val controllerName: String,
    private val fallbackAllowed: Boolean
) : AbstractAdNetwork(name, adsMuteController, adsControllerCallable, adsCfg.isDebugMode) {

    /**
     * Starts as UNKNOWN, so every request() is non-personalized until doShowBanner stores a
     * status. Only PERSONALIZED selects the personalized request.
     */
    private var consentStatus: ConsentStatus = ConsentStatus.UNKNOWN
    /**
     * Guards MobileAds.initialize so repeated doInit calls on this instance start the SDK only
     * once.
     */
    private var mobileAdsStarted = false

    /**
     * The single cached interstitial. A successful load sets it, and doShowInterstitial clears it
     * before showing, so no ad object is shown twice.
     */
    private var interstitialAd: InterstitialAd? = null
    private var interstitialLoading = false
    /**
     * Counts preload attempts, not successful loads; it is exposed through
     * interstitialPreloadCount.
     */
    private var interstitialPreloads = 0

    /**
     * The cached rewarded interstitial. Only preloadRewardedInterstitial fills it, and
     * showRewardFallback empties it before showing.
     */
    private var rewardedInterstitialAd: RewardedInterstitialAd? = null
    private var rewardedInterstitialLoading = false
    private var rewardedInterstitialPreloads = 0

    /**
     * Loaded during one resumeAppOpenAd call and shown during a later one that has an Activity.
     */
    private var appOpenAd: AppOpenAd? = null
    private var appOpenLoading = false
    /**
     * Re-read from preferences on every resumeAppOpenAd call; it stays false until the
     * AppOpenAdActivated flag is stored.
     */
    private var appOpenActivated = false
    /**
     * Wall-clock time of the last app-open show. Because it starts at 0, the first cached app-open
     * ad passes the interval check at once.
     */
    private var lastAppOpenShowMillis = 0L

    /**
     * Used for every load unless the stored consent status is PERSONALIZED.
     */
    protected abstract fun createNonPersonalizedRequest(): AdRequest

    protected abstract fun createPersonalizedRequest(): AdRequest

    /** Whether the SDKs behind this adapter may load; AdMob alone needs nothing first. */
    protected open fun isPrimeSdkEnabled(): Boolean = true

    /**
     * Hook run from doShowBanner after the status is stored. Its subjectToGDPR parameter receives
     * doShowBanner's showTestModeToast value.
     */
    protected open fun applyConsentStatus(activity: Activity, subjectToGDPR: Boolean, consentStatus: ConsentStatus) {
    }

    /** The mediation name sent with this adapter's analytics. */
    protected open fun getBiddingName(): String = controllerName

    override val isFallbackAllowed: Boolean get() = fallbackAllowed

    /**
     * Evaluated at each load, so a consent change affects the next load but not an ad already
     * cached.
     */
    private fun request(): AdRequest =
        if (consentStatus == ConsentStatus.PERSONALIZED) createPersonalizedRequest() else createNonPersonalizedRequest()

    private fun logInfo(msg: String) = Logger.log(LogLevel.INFO, controllerName, msg)

    //--------------------------------------------------------------------------
    // Zones
    //--------------------------------------------------------------------------
    private fun interstitialZone(): ZoneInfo {
        // Splits the skippable picker into its zones and weights. When pickWeightedType yields
        // null, the first skippable zone is used instead.
        val (zones, ratio) = zoneRatioDelivery.skippablePicker
        return pickWeightedType(zones, ratio) ?: zoneRatioDelivery.firstSkippableZone
    }

    private fun rewardZone(): ZoneInfo {
        // The same weighted choice over the not-skippable zones, with the first not-skippable zone
        // as the fallback.
        val (zones, ratio) = zoneRatioDelivery.notSkippablePicker
        return pickWeightedType(zones, ratio) ?: zoneRatioDelivery.firstNotSkippableZone
    }

    /**
     * Takes the first zone of the type in descendingZones order. A null result means the provider
     * has no such zone, which turns off the rewarded interstitial and app-open paths.
     */
    private fun zoneOf(adType: AdType): ZoneInfo? = zoneRatioDelivery.descendingZones.firstOrNull { it.adType == adType }

    //--------------------------------------------------------------------------
    // Interstitial
    //--------------------------------------------------------------------------
    override val isInterstitialLoading: Boolean get() = interstitialLoading

    /**
     * Stays true while a load is still in flight, because only a stored ad clears it;
     * isInterstitialLoading tells that case apart.
     */
    override val needsInterstitialPreload: Boolean get() = interstitialAd == null && isPrimeSdkEnabled()

    override val interstitialPreloadCount: Int get() = interstitialPreloads

    /**
     * Ignores both time and statusCommands and answers only whether an interstitial is cached.
     */
    override fun canShowInterstitialAt(time: Long, statusCommands: Boolean): Boolean = interstitialAd != null

    override fun preloadInterstitial(activity: Activity) {
        // Counted before the load starts, whether or not the load succeeds. Passing no latch and
        // no callback means a failed preload only clears the loading flag.
        interstitialPreloads++
        loadInterstitial(activity, null, null)
    }

    /** A preloaded ad answers at once; otherwise a load starts and the latch waits for it. */
    override fun doLoadAd(activity: Activity, countDownLatch: CountDownLatch, onInterstitialAdLoadFailure: (String) -> Unit) {
        // A cached ad still records a load duration and releases the latch without any network
        // call.
        if (interstitialAd != null) {
            recordLoadDuration(System.nanoTime())
            countDownLatch.countDown()
        } else if (!isPrimeSdkEnabled()) {
            // With the SDK gate closed, no load starts and the failure is reported as NOT_INIT
            // with no zone id. This method itself never counts the latch down on this path.
            interstitialAdFailedToLoad(onInterstitialAdLoadFailure, networkName, null, "NOT_INIT", getBiddingName())
        } else {
            loadInterstitial(activity, countDownLatch, onInterstitialAdLoadFailure)
        }
    }

    private fun loadInterstitial(activity: Activity, latch: CountDownLatch?, onFailure: ((String) -> Unit)?) {
        // A zone is picked on every load, so successive loads may use different weighted zones. It
        // is captured here so that a failure report names the zone that was actually tried.
        val zone = interstitialZone()
        interstitialLoading = true
        logInfo("interstitial load $zone")
        InterstitialAd.load(activity, zone.zoneId, request(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                // The ad is stored before the latch is counted down, so a thread released by the
                // latch finds interstitialAd already set.
                interstitialLoading = false
                interstitialAd = ad
                recordLoadDuration(System.nanoTime())
                latch?.countDown()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                interstitialLoading = false
                // Preloads pass no callback, so their failures go unreported. The latch is not
                // counted down on failure here.
                if (onFailure != null) {
                    interstitialAdFailedToLoad(onFailure, networkName, zone.zoneId, error.message, getBiddingName())
                }
            }
        })
    }

    override fun doShowInterstitial(activity: Activity, onInterstitialAdLoadFailure: (String) -> Unit, onInterstitialAdPlayFailure: () -> Unit) {
        val ad = interstitialAd
        // Cleared before the show, even if the show then fails, so the next interstitial always
        // needs a fresh load.
        interstitialAd = null
        if (ad == null) {
            interstitialAdFailedToPlay(activity, onInterstitialAdLoadFailure, onInterstitialAdPlayFailure, networkName, null, "INSTANCE_IS_NULL", getBiddingName())
            return
        }
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            // The events report the loaded ad's unit id rather than the zone object.
            override fun onAdShowedFullScreenContent() = muteOnShowAds(networkName, AdType.Interstitial, ad.adUnitId, getBiddingName())

            override fun onAdDismissedFullScreenContent() = countAdSeen(networkName, AdType.Interstitial)

            override fun onAdFailedToShowFullScreenContent(error: AdError) =
                interstitialAdFailedToPlay(activity, onInterstitialAdLoadFailure, onInterstitialAdPlayFailure, networkName, ad.adUnitId, error.message, getBiddingName())
        })
        ad.show(activity)
    }

    //--------------------------------------------------------------------------
    // Reward: loaded on request and shown as soon as it is there
    //--------------------------------------------------------------------------
    override fun doShowRewardAd(activity: Activity, onUserEarnedReward: () -> Unit, showUserSkippedDialog: (String) -> Unit, showRewardErrorDialog: (String, String) -> Unit) {
        // The zone is picked before the SDK check, so that even the NOT_INIT failure names a zone.
        val zone = rewardZone()
        if (!isPrimeSdkEnabled()) {
            rewardAdFailedToLoad(activity, onUserEarnedReward, showUserSkippedDialog, showRewardErrorDialog, networkName, zone.zoneId, "$controllerName NOT initialized yet.", "NOT_INIT", getBiddingName())
            return
        }
        RewardedAd.load(activity, zone.zoneId, request(), object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                // Recorded when the ad arrives, because the ad is shown immediately afterwards in
                // the same callback.
                recordShowDuration(System.nanoTime())
                // Set only by the reward callback passed to show. The dismiss handler reads it to
                // tell a completed view from a skipped one.
                var earned = false
                ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
                    override fun onAdShowedFullScreenContent() = muteOnShowAds(networkName, AdType.Reward, zone.zoneId, getBiddingName())

                    override fun onAdDismissedFullScreenContent() {
                        // A dismissal before the reward callback has run counts as a skip: the
                        // skipped dialog is shown and the ad is not counted as seen.
                        if (earned) countAdSeen(networkName, AdType.Reward)
                        else showUserSkippedRewardAdDialog(showUserSkippedDialog, networkName, zone.zoneId, getBiddingName())
                    }

                    override fun onAdFailedToShowFullScreenContent(error: AdError) =
                        rewardAdFailedToLoad(activity, onUserEarnedReward, showUserSkippedDialog, showRewardErrorDialog, networkName, zone.zoneId, error.message, "SHOW_FAILURE", getBiddingName())
                })
                ad.show(activity) {
                    earned = true
                    onUserEarnedReward()
                }
            }

            // Every load failure is reported with the NOT_FILL code, whatever the SDK's error was;
            // only the SDK's message is passed on.
            override fun onAdFailedToLoad(error: LoadAdError) =
                rewardAdFailedToLoad(activity, onUserEarnedReward, showUserSkippedDialog, showRewardErrorDialog, networkName, zone.zoneId, error.message, "NOT_FILL", getBiddingName())
        })
    }

    //--------------------------------------------------------------------------
    // Rewarded interstitial: only a preloaded ad is offered
    //--------------------------------------------------------------------------
    override val isRewardedInterstitialLoading: Boolean get() = rewardedInterstitialLoading

    /**
     * Also false when the provider list has no RewardedInterstitial zone, so no preload is
     * requested in that case.
     */
    override val needsRewardedInterstitialPreload: Boolean
        get() = rewardedInterstitialAd == null && isPrimeSdkEnabled() && zoneOf(AdType.RewardedInterstitial) != null

    override val rewardedInterstitialPreloadCount: Int get() = rewardedInterstitialPreloads

    /**
     * Answers only whether a rewarded interstitial is cached, because ordinary rewarded ads load
     * on demand and have nothing ready to check.
     */
    override fun canShowRewardAt(time: Long, statusCommands: Boolean): Boolean = rewardedInterstitialAd != null

    override fun preloadRewardedInterstitial(activity: Activity) {
        // Without a zone, nothing is counted and no load starts.
        val zone = zoneOf(AdType.RewardedInterstitial) ?: return
        // Counted per attempt. The loading flag is set before the asynchronous load begins, so
        // checks made while it runs already see it.
        rewardedInterstitialPreloads++
        rewardedInterstitialLoading = true
        RewardedInterstitialAd.load(activity, zone.zoneId, request(), object : RewardedInterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedInterstitialAd) {
                rewardedInterstitialLoading = false
                rewardedInterstitialAd = ad
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                rewardedInterstitialLoading = false
                // A failed preload is only logged, and the slot stays empty until the next
                // preload.
                logInfo("rewarded interstitial not loaded: ${error.message}")
            }
        })
    }

    override fun showRewardFallback(activity: Activity, onUserEarnedReward: () -> Unit, showUserSkippedDialog: (String) -> Unit, showRewardErrorDialog: (String, String) -> Unit) {
        val ad = rewardedInterstitialAd
        // Emptied before the show, so a failed show does not leave the same ad to be offered
        // again.
        rewardedInterstitialAd = null
        if (ad == null) {
            rewardedInterstitialAdFailedToPlay(activity, onUserEarnedReward, showUserSkippedDialog, showRewardErrorDialog, networkName, null, "$controllerName has no ad.", "INSTANCE_IS_NULL", getBiddingName())
            return
        }
        // Set when the reward callback runs; a dismissal without it goes to the skipped handler
        // instead of the seen count.
        var earned = false
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() = muteOnShowAds(networkName, AdType.RewardedInterstitial, ad.adUnitId, getBiddingName())

            override fun onAdDismissedFullScreenContent() {
                if (earned) countAdSeen(networkName, AdType.RewardedInterstitial)
                else handleRewardedInterstitialSkipped(showUserSkippedDialog, networkName, ad.adUnitId, getBiddingName())
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) =
                rewardedInterstitialAdFailedToPlay(activity, onUserEarnedReward, showUserSkippedDialog, showRewardErrorDialog, networkName, ad.adUnitId, error.message, "SHOW_FAILURE", getBiddingName())
        })
        ad.show(activity) {
            earned = true
            onUserEarnedReward()
        }
    }

    //--------------------------------------------------------------------------
    // App-open ad: once activated (AdsController.saveRemoveAdsStatus), loaded on resume and shown
    // on a later resume, at most once per OpenAdShowIntervalMinutes
    //--------------------------------------------------------------------------
    override val isEnabled: Boolean get() = appOpenActivated && zoneOf(AdType.AppOpenAd) != null

    private fun resumeAppOpenAd(context: Context) {
        // Read fresh on each resume so that a newly stored flag takes effect here. isEnabled on
        // the next line then uses this value.
        appOpenActivated = AdsControllerPrefs.getOrCreate(context).getBoolean("AppOpenAdActivated", false)
        if (!isEnabled || !isPrimeSdkEnabled()) return
        val ad = appOpenAd
        // Minutes are converted to milliseconds. For example, an interval of 3 gives 180,000 ms,
        // so a show needs at least three minutes since lastAppOpenShowMillis.
        val intervalMillis = AdsAppConfig.getOrCreate(context, adsCfg).openAdShowIntervalMinutes * 60_000L
        // Showing requires an Activity. If a plain Context arrives while an ad is cached, neither
        // branch runs, because ad is not null, and the ad waits for a later resume.
        if (ad != null && context is Activity && System.currentTimeMillis() - lastAppOpenShowMillis >= intervalMillis) {
            // The slot is cleared and the time stamped before the show, so a failed show still
            // starts the interval, and the next eligible resume loads a new ad.
            appOpenAd = null
            lastAppOpenShowMillis = System.currentTimeMillis()
            ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdShowedFullScreenContent() = muteOnShowAds(networkName, AdType.AppOpenAd, ad.adUnitId, getBiddingName())

                override fun onAdDismissedFullScreenContent() = countAdSeen(networkName, AdType.AppOpenAd)

                override fun onAdFailedToShowFullScreenContent(error: AdError) =
                    appOpenAdFailedToPlay(networkName, ad.adUnitId, error.message, getBiddingName())
            })
            ad.show(context)
        } else if (ad == null && !appOpenLoading) {
            // Returns without setting appOpenLoading when the provider has no app-open zone.
            val zone = zoneOf(AdType.AppOpenAd) ?: return
            appOpenLoading = true
            AppOpenAd.load(context, zone.zoneId, request(), object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenLoading = false
                    appOpenAd = ad
                    // The config's latch, when there is one, is counted down on both success and
                    // failure, so neither outcome leaves a waiter blocked.
                    adsCfg.loadLatch?.countDown()
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    appOpenLoading = false
                    appOpenAdFailedToLoad(networkName, zone.zoneId, error.message, getBiddingName())
                    adsCfg.loadLatch?.countDown()
                }
            })
        }
    }

    //--------------------------------------------------------------------------
    // Lifecycle and consent
    //--------------------------------------------------------------------------
    override fun doInit(context: Context) {
        // Only the first doInit on this instance starts MobileAds; later calls go straight to the
        // fetch and the app-open step.
        if (!mobileAdsStarted) {
            mobileAdsStarted = true
            MobileAds.initialize(context) { logInfo("MobileAds initialized") }
        }
        zoneRatioDelivery.fetch(context, if (debugMode) 0L else 600L)
        // Every init also drives the app-open cycle: it either shows a cached app-open ad or
        // starts loading one.
        resumeAppOpenAd(context)
    }

    override fun doShowBanner(activity: Activity, showTestModeToast: Boolean, consentStatus: ConsentStatus) {
        // Stored before the hook runs, so the next request() and every later load use the new
        // consent.
        this.consentStatus = consentStatus
        applyConsentStatus(activity, showTestModeToast, consentStatus)
    }
}
