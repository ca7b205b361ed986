/*
 * Wraps the Unity Ads SDK as one ad network behind the shared AbstractAdNetwork flow, covering SDK
 * start-up, consent metadata, and interstitial and rewarded ads. Zone lists come from
 * UnityAdsProvider and are chosen by a step count read from remote config: one weighted pick, or a
 * descending waterfall of up to that many zones. Both ad types try the head of a mutable zone list
 * and, on a load failure, call themselves again with the rest until one loads or the list is
 * empty. Interstitials are loaded first (doLoadAd) and shown later from loadedPlacementId, while
 * rewarded ads are shown as soon as a zone loads.
 */
package adapter.applovin

import android.app.Activity
import android.content.Context
import ads.AdEventListener
import ads.AdNetwork
import ads.AdType
import ads.AdsConfig
import ads.DeliveryMode
import ads.ZoneInfo
import app.config.ConfigKey
import com.google.ads.consent.ConsentStatus
import logging.LogLevel
import logging.Logger
import app.sudoku.util.DebugSettings
import toast.Toaster
import com.talderix.MonetizeException
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.metadata.MetaData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.CountDownLatch

class UnityAdsAdapter(
    context: Context,
    adsCfg: AdsConfig,
    adsMuteController: AdEventListener,
    adsControllerCallable: AdNetwork
): AbstractAdNetwork("unityads", adsMuteController, adsControllerCallable, adsCfg.isDebugMode) {

    /**
     * One provider per process comes from getInstance, so every adapter instance reads the same
     * zones and config values.
     */
    private val provider = UnityAdsProvider.getInstance(context, adsCfg)
    private val adsConfig = adsCfg

    init{
        // SDK start-up runs on a background dispatcher so the constructor returns at once, even if
        // initialize is slow.
        CoroutineScope(Dispatchers.Default).launch {
            // If the SDK is already initialized, for example by an earlier adapter instance, it is
            // only logged and not started a second time.
            val initialized = UnityAds.isInitialized()
            if (initialized) {
                logWarn("class init, but already isInitialized: $initialized")
            } else {
                // Measures how long the initialize call itself blocks the calling thread, not how
                // long until the listener fires.
                var start = System.nanoTime()
                UnityAds.setDebugMode(debugMode)
                UnityAds.initialize(context.applicationContext, adsConfig.unityAds.gameId, debugMode,
                    object: IUnityAdsInitializationListener {
                        override fun onInitializationComplete() {
                            logInfo("onInitializationComplete ver:${UnityAds.getVersion()}")
                        }

                        override fun onInitializationFailed(
                            error: UnityAds.UnityAdsInitializationError,
                            message: String
                        ) {
                            logInfo("onInitializationFailed $error, $message")
                        }
                    })
                // Nanoseconds divided by 1,000,000 gives milliseconds, so 6,200,000,000 ns logs as
                // 6200ms.
                val diff = (System.nanoTime()-start)/1000000L
                logInfo("init ${diff}ms setDebugMode: $debugMode ${DebugSettings.instance.state()}")
                // A blocking time over 5000 ms is reported as an exception so that slow starts
                // show up in crash reporting.
                if (diff > 5000) {
                    Logger.report(Exception("UnityAds may cause ANR. init:${diff}ms"))
                }
            }
        }
    }

    /**
     * Despite the banner name, this only passes GDPR consent to the SDK. Only PERSONALIZED counts
     * as consent; NON_PERSONALIZED and UNKNOWN both send false. consentGranted is not read.
     */
    override fun doShowBanner(activity: Activity, consentGranted: Boolean, consentStatus: ConsentStatus) {
        val isAccepted = when (consentStatus) {
            ConsentStatus.PERSONALIZED -> true
            ConsentStatus.NON_PERSONALIZED, ConsentStatus.UNKNOWN -> false
        }
        val metaData = MetaData(activity)
        metaData.set("gdpr.consent", isAccepted)
        // The commit runs on a background dispatcher, so the metadata may reach the SDK after this
        // method returns.
        CoroutineScope(Dispatchers.Default).launch {
            metaData.commit()
        }
    }

    override fun doInit(context: Context) {
        // Debug builds pass 0 so that the provider fetches fresh values each time. Other builds
        // pass 43200 seconds, which is 12 hours.
        val refreshIntervalSec = if (debugMode) 0L else 43200L
        provider.fetch(context, refreshIntervalSec)
    }

    override fun doShowInterstitial(
        activity: Activity,
        onInterstitialAdLoadFailure: (selfId: String) -> Unit,
        onInterstitialAdPlayFailure: () -> Unit
    ) {
        // Shows whatever doLoadAd last loaded; if no load has succeeded yet, loadedPlacementId is
        // null and showInterstitial takes its NOT_PREPARED failure path.
        showInterstitial(activity, onInterstitialAdLoadFailure, onInterstitialAdPlayFailure, loadedPlacementId)
    }

    /**
     * Set only by a successful interstitial load and cleared at the start of each new load, so it
     * never points at a zone from an earlier failed attempt.
     */
    private var loadedPlacementId: String? = null
    override fun doShowRewardAd(
        activity: Activity,
        onUserEarnedReward: () -> Unit,
        showUserSkippedDialog: (selfId: String) -> Unit,
        showRewardErrorDialog: (selfId: String, nextNetwork: String) -> Unit
    ) {
        val zones = ArrayList<ZoneInfo>()
        // The step count comes from the RW_ZSR config; when pickRatioChoice yields null, one step
        // is used.
        val step = pickRatioChoice(provider.getString(rewardStepsConfig)) ?: 1
        // fromCount maps the step to a delivery mode. Any mode other than SINGLE or WATER_FALL
        // leaves zones empty, which triggers the fallback below.
        when (DeliveryMode.companion.fromCount(step)) {
            DeliveryMode.SINGLE -> {
                // SINGLE picks one zone at random by weight from the provider's not-skippable
                // picker; a null pick adds nothing.
                val (keys, weights) = provider.notSkippablePicker
                val zone = pickWeightedType(keys, weights)
                if (zone != null) {
                    zones.add(zone)
                }
            }

            DeliveryMode.WATER_FALL -> {
                // WATER_FALL keeps only Reward zones, in the provider's order, and stops at step
                // of them. With step 3 and descending zones [I1, R1, I2, R2, R3, R4], the list
                // becomes R1, R2, R3.
                for (zone in provider.descendingZones) {
                    if (zone.adType == AdType.Reward) {
                        zones.add(zone)
                        if (zones.size == step) {
                            break
                        }
                    }
                }
            }

            else -> {}
        }
        // An empty list falls back to the first not-skippable zone, so the load always has one
        // zone to try, and the empty case is reported.
        if (zones.size == 0) {
            zones.add(provider.firstNotSkippableZone)
            Logger.report(MonetizeException("placement size is 0. -> $zones"))
        }
        logInfo("loadReward() Reward steps: $step -> placement: $zones")
        loadReward2(activity, onUserEarnedReward, showUserSkippedDialog, showRewardErrorDialog, zones)
    }

    override fun doLoadAd(
        activity: Activity,
        countDownLatch: CountDownLatch,
        onInterstitialAdLoadFailure: (selfId: String) -> Unit
    ) {
        val zones = ArrayList<ZoneInfo>()
        // Same selection as the reward path, but it reads the IS_ZSR config, uses the skippable
        // picker and keeps Interstitial zones only.
        val step = pickRatioChoice(provider.getString(interstitialStepsConfig)) ?: 1
        when (DeliveryMode.companion.fromCount(step)) {
            DeliveryMode.SINGLE -> {
                val (keys, weights) = provider.skippablePicker
                val zone = pickWeightedType(keys, weights)
                if (zone != null) {
                    zones.add(zone)
                }
            }

            DeliveryMode.WATER_FALL -> {
                for (zone in provider.descendingZones) {
                    if (zone.adType == AdType.Interstitial) {
                        zones.add(zone)
                        if (zones.size == step) {
                            break
                        }
                    }
                }
            }

            else -> {}
        }
        // The fallback here is the first skippable zone, so the interstitial load also starts with
        // at least one zone.
        if (zones.size == 0) {
            zones.add(provider.firstSkippableZone)
            Logger.report(MonetizeException("zones size is 0. -> $zones"))
        }
        logInfo("loadInterstitialInUi() Interstitial steps: $step -> zones: $zones")
        loadInterstitial(activity, countDownLatch, onInterstitialAdLoadFailure, zones)
    }

    @Synchronized
    private fun loadInterstitial(activity: Activity,
                                 countDownLatch: CountDownLatch,
                                 onInterstitialAdLoadFailure: (selfId: String) -> Unit,
                                 placements: MutableList<ZoneInfo>) {
        // Cleared before loading, so a show that runs while this load is pending or after it fails
        // gets null, not the previous zone.
        loadedPlacementId = null
        if (placements.isNotEmpty()) {
            logInfo("Interstitial loading[${placements.size}]..." + " -> (${placements[0]})")
            // removeAt(0) consumes the head of the shared list, so each retry gets one zone fewer.
            // A list of n zones ends after at most n load attempts.
            val interstitialAdId = placements.removeAt(0).zoneId
            val start = System.nanoTime()
            UnityAds.load(interstitialAdId, object: IUnityAdsLoadListener {
                override fun onUnityAdsAdLoaded(placementId: String) {
                    val now = System.nanoTime()
                    val diff = (now - start)/ 1000000L
                    // The id of the zone requested here is stored, not the placementId the SDK
                    // reports back.
                    loadedPlacementId = interstitialAdId
                    logInfo("interstitial onUnityAdsAdLoaded dur: ${diff}ms countDown [$loadedPlacementId]")
                    recordLoadDuration(now)
                    // Releases the thread waiting on this latch once a zone has loaded.
                    countDownLatch.countDown()
                }

                override fun onUnityAdsFailedToLoad(placementId: String, error: UnityAds.UnityAdsLoadError, message: String) {
                    val now = System.nanoTime()
                    val diff = (now - start)/1000000L
                    // Zones remain, so the next one is tried by calling this method again with the
                    // same, now shorter, list.
                    if (placements.isNotEmpty()) {
                        val count = placements.size
                        logInfo(" '-onUnityAdsFailedToLoad:${diff}ms [$error] $message -> call loadInterstitial() recursively[$count].")
                        loadInterstitial(activity, countDownLatch, onInterstitialAdLoadFailure, placements)
                    } else {
                        logInfo(" '-onUnityAdsFailedToLoad:${diff}ms [$error] $message -> call interstitialAdFailedToLoad() (pre canPrepare() was called)")
                        // The list is used up; failure is reported with the last zone tried and
                        // the SDK error name.
                        interstitialAdFailedToLoad(onInterstitialAdLoadFailure, networkName, interstitialAdId, error.toString())
                    }
                }
            })
        } else {
            // Reached only when the list was empty on entry. The selection fallbacks above always
            // add a zone, so doLoadAd does not lead here.
            logInfo("call interstitialAdFailedToLoad() (placement size is ${placements.size}) This is NOT supposed to be called!!")
            interstitialAdFailedToLoad(onInterstitialAdLoadFailure, networkName, null, "NOT_SUPPOSED")
        }
    }

    @Synchronized
    private fun showInterstitial(activity: Activity,
                                 onInterstitialAdLoadFailure: (selfId: String) -> Unit,
                                 onInterstitialAdPlayFailure: () -> Unit,
                                 myPlacementId: String?) {

        // A null id means no interstitial is loaded, so nothing is muted or shown.
        if (myPlacementId != null) {
            logInfo("interstitial showInterstitial [$myPlacementId]")
            // Sound is muted before the SDK takes over the screen; the failure handler further
            // down undoes it.
            muteOnShowAds(networkName, AdType.Interstitial, myPlacementId)
            UnityAds.show(activity, myPlacementId, object: IUnityAdsShowListener {
                override fun onUnityAdsShowClick(placementId: String) {
                    logInfo("interstitial onUnityAdsShowClick [$myPlacementId => ${placementId}]")
                }

                override fun onUnityAdsShowComplete(placementId: String, state: UnityAds.UnityAdsShowCompletionState?) {
                    logInfo("interstitial onUnityAdsFinish at [$myPlacementId => ${placementId}] state: ${state}")
                    // Counted on every completion state, including skipped, since interstitials
                    // have no reward.
                    countAdSeen(networkName, AdType.Interstitial)
                }

                override fun onUnityAdsShowFailure(placementId: String, error: UnityAds.UnityAdsShowError?, message: String) {
                    logError("interstitial onUnityAdsShowFailure at [$myPlacementId => $placementId] with error: $error , $message")
                    val type = (error?.name) ?: "SHOW_FAILURE"
                    // muteOnShowAds has already run on this path, unlike the null-id branch
                    // below, which uses the plain failure handler.
                    interstitialAdFailedToPlayWithUnMute(activity, onInterstitialAdLoadFailure, onInterstitialAdPlayFailure, networkName, myPlacementId, type)
                }

                override fun onUnityAdsShowStart(placementId: String) {
                    logInfo("interstitial onUnityAdsStart [$myPlacementId => ${placementId}]")
                }

            })
        } else {
            logInfo("interstitial play failure [$myPlacementId]")
            interstitialAdFailedToPlay(activity, onInterstitialAdLoadFailure, onInterstitialAdPlayFailure, networkName, myPlacementId, "NOT_PREPARED")
        }
    }

    /**
     * Rewarded loading with the same head-first retry as loadInterstitial, but a loaded zone is
     * shown at once instead of being stored.
     */
    @Synchronized
    private fun loadReward2(activity: Activity,
                           onUserEarnedReward: () -> Unit,
                           showUserSkippedDialog: (selfId: String) -> Unit,
                           showRewardErrorDialog: (selfId: String, nextNetwork: String) -> Unit,
                           placements: MutableList<ZoneInfo>) {
        if (unitId == "Prime") {
            // The percent is 100 divided by the zones left, cut to an integer: 3 zones show 33, 2
            // show 50 and 1 shows 100.
            val percent = ((1f / placements.size) * 100).toInt()
            Toaster.show(activity, (adsConfig.loadingString(activity) as String) + percent)
        }
        if (placements.isNotEmpty()) {
            logInfo("Reward loading[${placements.size}]..." + " -> (${placements[0]})")
            // Takes and removes the head zone, so a recursive call after a failure starts at the
            // next one.
            val rewardAdId = placements.removeAt(0).zoneId
            val start = System.nanoTime()
            UnityAds.load(rewardAdId, object: IUnityAdsLoadListener {
                override fun onUnityAdsAdLoaded(placementId: String) {
                    val now = System.nanoTime()
                    val diff = (now - start)/1000000L
                    logInfo("reward onUnityAdsAdLoaded dur: ${diff}ms play [$rewardAdId]")
                    recordShowDuration(now)
                    // show reward
                    showReward(activity, onUserEarnedReward, showUserSkippedDialog, showRewardErrorDialog, rewardAdId)
                }

                override fun onUnityAdsFailedToLoad(placementId: String, error: UnityAds.UnityAdsLoadError, message: String) {
                    val now = System.nanoTime()
                    val diff = (now - start)/1000000L
                    if (placements.isNotEmpty()) {
                        val count = placements.size
                        logInfo(" '-onUnityAdsFailedToLoad:${diff}ms [$error] $message -> call showReward() recursively[$count].")
                        // Tries the next zone; the user is not told of a failure while zones
                        // remain.
                        loadReward2(activity, onUserEarnedReward, showUserSkippedDialog, showRewardErrorDialog, placements)
                    } else {
                        logInfo(" '-onUnityAdsFailedToLoad:${diff}ms [$error] $message -> call onRewardLoadFailure() placement is empty")
                        // Only after every zone has failed is the failure passed on, with the last
                        // zone tried and the SDK message.
                        rewardAdFailedToLoad(activity, onUserEarnedReward, showUserSkippedDialog, showRewardErrorDialog, networkName, rewardAdId, message, error.toString())
                    }
                }
            })
        } else {
            logInfo("call onRewardLoadFailure() (placement size is ${placements.size}) This is NOT supposed to be called!!")
            // Reached only with an empty list on entry; doShowRewardAd always adds a fallback zone
            // first.
            rewardAdFailedToLoad(activity, onUserEarnedReward, showUserSkippedDialog, showRewardErrorDialog, networkName, null, "placement is empty", "NOT_SUPPOSED")
        }
    }

    @Synchronized
    private fun showReward(activity: Activity,
                   onUserEarnedReward: () -> Unit,
                   showUserSkippedDialog: (selfId: String) -> Unit,
                   showRewardErrorDialog: (selfId: String, nextNetwork: String) -> Unit,
                   myPlacementId: String) {
        logInfo("reward showRewarded [$myPlacementId]")
        // Muted before show; the failure branches below use the unmute variants.
        muteOnShowAds(networkName, AdType.Reward, myPlacementId)
        UnityAds.show(activity, myPlacementId, object: IUnityAdsShowListener {
            override fun onUnityAdsShowClick(placementId: String) {
                logInfo("reward onUnityAdsShowClick [$myPlacementId => ${placementId}]")
            }

            override fun onUnityAdsShowComplete(placementId: String, state: UnityAds.UnityAdsShowCompletionState?) {
                logInfo("reward onUnityAdsFinish at [$myPlacementId => ${placementId}] state: ${state}")
                // Only COMPLETED grants the reward and counts a view. SKIPPED opens the skipped
                // dialog instead, and any other state, including null, is handled as a failure.
                when (state) {
                    UnityAds.UnityAdsShowCompletionState.COMPLETED -> {
                        onUserEarnedReward()
                        countAdSeen(networkName, AdType.Reward)
                    }
                    UnityAds.UnityAdsShowCompletionState.SKIPPED -> {
                        showUserSkippedRewardAdDialog(showUserSkippedDialog, networkName, placementId)
                    }
                    else -> {
                        rewardAdFailedToLoadWithUnMute(activity, onUserEarnedReward, showUserSkippedDialog, showRewardErrorDialog, networkName, placementId, "NOT_SUPPOSED", "NOT_SUPPOSED")
                    }
                }
            }

            override fun onUnityAdsShowFailure(placementId: String, error: UnityAds.UnityAdsShowError?, message: String) {
                logInfo("reward onUnityAdsShowFailure at [$myPlacementId => $placementId] with error: $error , $message")
                val type = error?.name ?: "SHOW_FAILURE"
                // The error name becomes the failure type, or SHOW_FAILURE when the SDK gives no
                // error. The message passed on joins the error and the SDK text.
                rewardAdFailedToLoadWithUnMute(activity, onUserEarnedReward, showUserSkippedDialog, showRewardErrorDialog, networkName, placementId, "${error} $message", type)
            }

            override fun onUnityAdsShowStart(placementId: String) {
                logInfo("reward onUnityAdsShowStart [$myPlacementId => ${placementId}]")
            }
        })
    }

    /**
     * All three log helpers use the tag "UnityAds", so this adapter's entries can be filtered
     * together.
     */
    private fun logError(msg: String) {
        Logger.log(LogLevel.ERROR, "UnityAds", msg)
    }

    private fun logInfo(msg: String) {
        Logger.log(LogLevel.INFO,"UnityAds", msg)
    }

    private fun logWarn(msg: String) {
        Logger.log(LogLevel.WARN, "UnityAds", msg)
    }

    companion object {
        /**
         * Config key for the interstitial step count read in doLoadAd. The second argument is its
         * default value.
         */
        private val interstitialStepsConfig = ConfigKey("IS_ZSR", "3:1,")
        /**
         * Config key for the rewarded step count read in doShowRewardAd, with the same default as
         * the interstitial key.
         */
        private val rewardStepsConfig = ConfigKey("RW_ZSR", "3:1,")
    }
}
