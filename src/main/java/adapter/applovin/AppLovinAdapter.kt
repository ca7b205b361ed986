/*
 * Connects the AppLovin SDK to the app's ad-network base class and loads and shows interstitial
 * and rewarded ads. The constructor takes the shared provider and starts SDK initialisation on an
 * IO coroutine. For each ad kind, a do* entry point reads a ratio config through the provider,
 * picks a delivery mode and builds an ordered list of zones. A load method then removes zones from
 * the front one at a time, calling itself again from the failure callback until an ad arrives or
 * the list runs out. Interstitials are parked in two fields that doShowInterstitial reads later,
 * so a load must finish before a show, while rewarded ads are shown directly from their load
 * callback.
 */
package adapter.applovin

import android.app.Activity
import android.content.Context
import com.talderix.MonetizeException
import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.adview.AppLovinInterstitialAdDialog
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdRewardListener
import com.applovin.sdk.AppLovinAdVideoPlaybackListener
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.ads.consent.ConsentStatus
import toast.Toaster
import ads.AdEventListener
import ads.AdNetwork
import ads.AdType
import ads.AdsConfig
import ads.DeliveryMode
import ads.ZoneInfo
import app.config.ConfigKey
import app.sudoku.util.BillingMessages
import app.sudoku.util.DebugSettings
import logging.Logger
import logging.LogLevel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Ad network adapter that loads and shows AppLovin interstitial and rewarded ads.
 */
class AppLovinAdapter(context: Context,
                      private val adsConfig: AdsConfig,
                      adsMuteController: AdEventListener,
                      adsControllerCallable: AdNetwork)
    : AbstractAdNetwork("applovin", adsMuteController,
        adsControllerCallable, adsConfig.isDebugMode) {

    // 共通
    private val sdkWrapper: AppLovinProvider

    // Interstitial
    private var loadedAd: AppLovinAd? = null
    /**
     * Works as a pair with loadedAd: loadInterstitial2 clears both and refills them, and
     * doShowInterstitial needs both to be non-null to show anything.
     */
    private var interstitialDialog: AppLovinInterstitialAdDialog? = null

    init {
        // All zone lookups, config strings, pickers and fallback zones below come from this
        // provider.
        sdkWrapper = AppLovinProvider.companion.getOrCreate(context, adsConfig)

        // SDK initialisation runs off the calling thread, so the constructor returns before it
        // finishes. A failure is only logged and does not stop the adapter from being built.
        CoroutineScope(Dispatchers.IO).launch {
            val startMs = System.nanoTime()

            try {
                AppLovinSdk.initializeSdk(context.applicationContext)
            } catch (e: Exception) {
                Logger.logException(e)
            }

            // startMs actually holds nanoseconds; dividing the difference by 1,000,000 gives
            // milliseconds, e.g. 250_000_000 ns becomes 250 ms.
            val diffMs = (System.nanoTime() - startMs) / 1_000_000L
            logInfo("init END. ${diffMs}ms ${DebugSettings.debugInfo()}")
        }
    }

    /**
     * Returns null when zoneId is null or the provider knows no zone with that id. The name is
     * passed along for logging and failure reporting.
     */
    private fun zoneNameFor(zoneId: String?): String? =
            zoneId?.let {
                sdkWrapper.findZone(it)?.name
            }

    private fun logDebug(msg: String) = Logger.log(LogLevel.DEBUG, "AppLovin", msg)

    private fun logInfo(msg: String) = Logger.log(LogLevel.INFO, "AppLovin", msg)

    /**
     * Tries the first remaining zone and removes it from the caller's list. On failure the load
     * listener calls this method again with the same, now shorter list, so each zone is tried at
     * most once and in list order. Success counts down the latch. When no zone is left, the
     * failure is reported through interstitialAdFailedToLoad, and this class does not count the
     * latch down on that path.
     */
    @Synchronized
    private fun loadInterstitial2(activity: Activity,
                                  latch: CountDownLatch,
                                  onFailure: (String) -> Unit,
                                  zones: MutableList<ZoneInfo>) {
        val startMs = System.nanoTime()
        // 広告ロード
        val sdk = AppLovinSdk.getInstance(activity)

        // Each attempt, retries included, builds a new dialog and attaches new listeners before it
        // is stored.
        val interstitialAd = AppLovinInterstitialAd
                .create(sdk, activity)
        interstitialAd.setAdDisplayListener(object : AppLovinAdDisplayListener {
            override fun adDisplayed(appLovinAd: AppLovinAd?) =
                    logInfo("Interstitial Displayed")

            override fun adHidden(appLovinAd: AppLovinAd?) {
                // An interstitial counts as seen when it is hidden, however long it stayed on
                // screen.
                countAdSeen(networkName, AdType.Interstitial)
                logInfo("Interstitial Hidden")
            }
        })

        interstitialAd.setAdClickListener(AppLovinAdClickListener { onInterstitialClicked(it) })

        interstitialAd.setAdVideoPlaybackListener(object : AppLovinAdVideoPlaybackListener {
            override fun videoPlaybackBegan(appLovinAd: AppLovinAd?) =
                    logInfo("Video Started")

            override fun videoPlaybackEnded(appLovinAd: AppLovinAd?, percentViewed: Double, fullyWatched: Boolean) =
                    logInfo("Video Ended")
        })

        // Both fields are cleared before a new load starts. A show request that arrives mid-load
        // therefore takes the null branch in showInterstitialDialog instead of replaying the
        // previous ad.
        this.interstitialDialog = null
        this.loadedAd = null

        if (zones.isNotEmpty()) {
            // The dialog is stored before the ad arrives, but loadedAd is set only in adReceived,
            // so a failed load leaves the pair incomplete.
            this.interstitialDialog = interstitialAd
            val loadingMsg = "Interstitial loading[${zones.size}]..."
            // removeAt(0) changes the caller's list, and that is what moves the waterfall forward.
            // With [A, B, C] the log shows [3] and A is tried; after a failure the list is [B, C],
            // the log shows [2] and B is tried.
            val zone = zones.removeAt(0)
            logInfo("$loadingMsg -> ($zone)")
            sdk.adService.loadNextAdForZoneId(zone.zoneId, object : AppLovinAdLoadListener {
                override fun adReceived(ad: AppLovinAd?) {
                    loadedAd = ad
                    val time = System.nanoTime()
                    val diffMs = (time - startMs) / 1000000
                    logInfo("Interstitial adReceived() dur: $diffMs" +
                            "ms -> count down CDL")
                    recordLoadDuration(time)
                    // loadedAd is assigned before the countdown, so a thread waiting on the latch
                    // already sees the ad.
                    latch.countDown()
                }

                @Synchronized
                override fun failedToReceiveAd(errorCode: Int) {
                    val errorName = errorName(errorCode)
                    logInfo("Interstitial failedToReceiveAd() $errorName")
                    // try the next zone
                    if (zones.isNotEmpty()) {
                        logInfo(" '-call loadInterstitial() recursively[${zones.size}].")
                        // This runs inside the listener's own monitor and then takes the adapter's
                        // monitor. Both are reentrant, so the call works even when the thread
                        // already holds either one.
                        this@AppLovinAdapter.loadInterstitial2(activity, latch, onFailure, zones)
                    } else {
                        logInfo(" '-call interstitialAdFailedToLoad() (pre canPrepare() was called)")
                        // No zone name is passed because the list is exhausted and no single zone
                        // applies.
                        interstitialAdFailedToLoad(onFailure, networkName, null, errorName)
                    }
                }
            })
        } else {
            logInfo("call interstitialAdFailedToLoad() " +
                    "(zones size is ${zones.size}) This is NOT supposed to be called!!")
            interstitialAdFailedToLoad(onFailure, networkName, null, "NOT_SUPPOSED")
        }
    }

    private fun onInterstitialClicked(ad: AppLovinAd?) = logInfo("Interstitial Clicked")

    /**
     * The same waterfall as loadInterstitial2, but for rewarded ads. Each attempt makes an
     * incentivized interstitial bound to one zone. On success the show is posted to the
     * BillingMessages handler; once every zone has failed, rewardAdFailedToLoad gets both a
     * message and the error name.
     */
    @Synchronized
    private fun loadReward3(activity: Activity,
                            onEarned: () -> Unit,
                            onSkipped: (String) -> Unit,
                            onError: (String, String) -> Unit,
                            zones: MutableList<ZoneInfo>) {
        // 広告ロード
        val startMs = System.nanoTime()

        //是非Toastを表示しておく
        if (this.unitId == "Prime") {
            // This is computed before the zone is removed, so the toast number grows as retries go
            // on. With 3 zones it reads 33, then 50, then 100, because the float result is
            // truncated by toInt().
            val cur = (1f / zones.size * 100).toInt()
            // The cast throws ClassCastException if loadingString returns anything other than a
            // String.
            val loading = adsConfig.loadingString(activity) as String
            Toaster.show(activity, loading + cur)
        }

        if (zones.isNotEmpty()) {
            val loadingMsg = "Reward loading[${zones.size}]..."
            val zone = zones.removeAt(0)
            logInfo("$loadingMsg -> ($zone)")

            // The SDK instance is taken from the application context rather than the activity.
            val sdk = AppLovinSdk.getInstance(activity.applicationContext)
            val interstitial = AppLovinIncentivizedInterstitial
                    .create(zone.zoneId, sdk)

            // Queue up an ad to load:
            logInfo("Rewarded video loading...")
            interstitial.preload(object : AppLovinAdLoadListener {
                override fun adReceived(ad: AppLovinAd?) {
                    val time = System.nanoTime()
                    val diffMs = (time - startMs) / 1000000
                    logInfo("Rewarded adReceived() dur: $diffMs" +
                            "ms -> call showReward")
                    recordShowDuration(time)
                    // The show is posted instead of run here, so this load callback returns at
                    // once and showReward runs on the handler's thread.
                    val handler = BillingMessages.handler()
                    // show the ad on the handler's thread
                    handler.post { showReward(activity, onEarned, onSkipped, onError, interstitial) }
                }

                override fun failedToReceiveAd(errorCode: Int) {
                    val errorName = errorName(errorCode)
                    logInfo("Reward failedToReceiveAd() $errorName")
                    // try the next zone
                    if (zones.isNotEmpty()) {
                        logInfo(" '-call showReward() recursively[${zones.size}].")
                        // Unlike the interstitial listener, this failure callback is not
                        // synchronized. The adapter lock is taken only inside loadReward3 itself.
                        loadReward3(activity, onEarned, onSkipped, onError, zones)
                    } else {
                        val errorMsg = "Ads failed to load. " + errorName
                        logInfo(" '-call onRewardLoadFailure() $errorMsg")
                        rewardAdFailedToLoad(activity, onEarned, onSkipped, onError, networkName,null, errorMsg, errorName)
                    }
                }
            })
        } else {
            logInfo("call onRewardLoadFailure() " +
                    "(zones size is ${zones.size}) This is NOT supposed to be called!!")
            rewardAdFailedToLoad(activity, onEarned, onSkipped, onError, networkName, null, "zones is empty", "NOT_SUPPOSED")
        }
    }

    /**
     * Shows a preloaded rewarded ad and wires up the reward logic. The playback listener sets a
     * flag when the video is fully watched and grants the reward, and the display listener reads
     * that flag when the ad is hidden. This relies on playback ending before the ad is hidden.
     */
    @Synchronized
    private fun showReward(activity: Activity,
                           onEarned: () -> Unit,
                           onSkipped: (String) -> Unit,
                           onError: (String, String) -> Unit,
                           interstitial: AppLovinIncentivizedInterstitial) {

        val zoneId = interstitial.zoneId
        val zoneName = zoneNameFor(zoneId)

        // Ad ready
        if (!interstitial.isAdReadyToDisplay) {
            // A preload that succeeds but is not displayable is reported as a load failure with
            // NOT_PREPARED, and no listeners are built.
            val msg = "Ad not ready to display"
            rewardAdFailedToLoad(activity, onEarned, onSkipped, onError, networkName, zoneName, msg, "NOT_PREPARED")
            return
        }

        // Server-side validation results other than success are reported through
        // rewardAdFailedToLoadWithUnMute, each with its own error name.
        val validator = object : AppLovinAdRewardListener {
            override fun userOverQuota(ad: AppLovinAd?, response: Map<String, String>?) {
                logInfo("Reward validation request exceeded quota with response: $response")
                rewardAdFailedToLoadWithUnMute(activity, onEarned, onSkipped, onError, this@AppLovinAdapter.networkName, zoneName, "userOverQuota", "OVER_QUOTA")
            }

            override fun userRewardRejected(ad: AppLovinAd?, response: Map<String, String>?) {
                logInfo("Reward validation request was rejected with response: $response")
                rewardAdFailedToLoadWithUnMute(activity, onEarned, onSkipped, onError, this@AppLovinAdapter.networkName, zoneName, "userRewardRejected", "USER_REJECTED")
            }

            // Nothing happens on verification because the reward is granted only from the playback
            // listener, when fullyWatched is true.
            override fun userRewardVerified(ad: AppLovinAd?, response: Map<String, String>?) {}

            override fun validationRequestFailed(ad: AppLovinAd?, errorCode: Int) {
                logInfo("Reward validation request failed with error code: $errorCode")
                rewardAdFailedToLoadWithUnMute(activity, onEarned, onSkipped, onError,
                        this@AppLovinAdapter.networkName, zoneName, "validationRequestFailed:$errorCode", "SHOW_FAILURE")
            }
        }

        // The flag is local to each show, so every rewarded ad starts with it false. It is shared
        // only by the two listeners below.
        val rewardWatched = AtomicBoolean(false)

        val vpl = object : AppLovinAdVideoPlaybackListener {
            override fun videoPlaybackBegan(appLovinAd: AppLovinAd?) {
                logInfo("Video Started")
            }

            @Synchronized
            override fun videoPlaybackEnded(appLovinAd: AppLovinAd?, percentViewed: Double, fullyWatched: Boolean) {
                logInfo("Video Ended")
                // If the user closes the video at 60%, fullyWatched is false, the flag stays false
                // and onEarned is not called.
                if (fullyWatched) {
                    rewardWatched.set(true)
                    onEarned.invoke()
                }
            }
        }

        val listener = object : AppLovinAdDisplayListener {
            override fun adDisplayed(appLovinAd: AppLovinAd?) {
                logInfo("Ad Displayed")
            }

            @Synchronized
            override fun adHidden(appLovinAd: AppLovinAd?) {
                logInfo("Ad Dismissed")
                // In that 60% case, adHidden finds the flag false and shows the skipped dialog
                // instead of counting the ad as seen.
                if (rewardWatched.get()) {
                    countAdSeen(this@AppLovinAdapter.networkName, AdType.Reward)
                } else {
                    showUserSkippedRewardAdDialog(onSkipped, this@AppLovinAdapter.networkName, zoneName)
                }
            }
        }

        // Define a click callback
        val adClickListener = AppLovinAdClickListener { onRewardClicked(it) }

        // 実際に広告を表示する
        if (this.resumed.get()) {
            // Muting is requested just before show, tagged with the reward type and zone name.
            muteOnShowAds(this.networkName, AdType.Reward, zoneName)
            // The ad is shown with the application context, not the activity passed in.
            interstitial.show(activity.applicationContext, validator,
                    vpl, listener, adClickListener)
        } else {
            // If the activity is no longer resumed once the posted show runs, the ad is dropped
            // and reported as ACTIVITY_BACKGROUND.
            rewardAdFailedToLoad(activity, onEarned, onSkipped, onError, networkName, zoneName,
                    "maybe user left the activity", "ACTIVITY_BACKGROUND")
        }
    }

    private fun onRewardClicked(ad: AppLovinAd?) = logInfo("Ad Click")

    /**
     * Shows the interstitial only when both the dialog and the loaded ad exist. Otherwise it
     * reports a play failure with INSTANCE_IS_NULL. The zone name is taken from the ad and is null
     * when no ad exists.
     */
    private fun showInterstitialDialog(activity: Activity,
                                       onLoadFailure: (String) -> Unit,
                                       onPlayFailure: () -> Unit,
                                       interstitialAd: AppLovinInterstitialAdDialog?,
                                       appLovinAd: AppLovinAd?) {
        val zoneName = zoneNameFor(appLovinAd?.zoneId)
        if (null != interstitialAd && appLovinAd != null) {
            muteOnShowAds(this.networkName, AdType.Interstitial, zoneName)
            interstitialAd.showAndRender(appLovinAd)
        } else {
            interstitialAdFailedToPlay(activity, onLoadFailure, onPlayFailure,
                    this.networkName, zoneName, "INSTANCE_IS_NULL")
        }
    }

    /**
     * Builds the ordered zone list for a rewarded ad and hands it to loadReward3.
     */
    override fun doShowRewardAd(activity: Activity,
                                onUserEarnedReward: () -> Unit,
                                showUserSkippedDialog: (String) -> Unit,
                                showRewardErrorDialog: (String, String) -> Unit) {

        val zones = mutableListOf<ZoneInfo>()

        val config = sdkWrapper.getString(rewardFlags)
        // The ratio config is read under the reward key. When pickRatioChoice gives no choice, the
        // count defaults to 1.
        val choice = pickRatioChoice(config) ?: 1
        // The count both selects the delivery mode and, in waterfall mode, caps how many zones are
        // tried.
        val mode = DeliveryMode.companion.fromCount(choice)
        when (mode) {
            DeliveryMode.SINGLE -> { // 一つのみロードを試みる
                val deliveryConf = sdkWrapper.notSkippablePicker
                // Picks one zone by weight from the provider's not-skippable picker. A null pick
                // leaves the list empty for the fallback below.
                pickWeightedType(deliveryConf.first, deliveryConf.second)?.also(zones::add)
            }
            // Takes Reward zones in the provider's descending order until choice are collected.
            // With choice 3 and zones R1, I1, R2, R3, R4, the list becomes [R1, R2, R3]. If fewer
            // Reward zones exist, all of them are taken.
            DeliveryMode.WATER_FALL -> // 上位リワード広告からchoiceの数だけ取り出してロードを試みる
                for (zone in sdkWrapper.descendingZones) {
                    if (zone.adType == AdType.Reward) {
                        zones.add(zone)
                        if (zones.size == choice) {
                            break
                        }
                    }
                }
            else -> {}
        }
        // Any mode that yields no zone, including the unmatched branch, gets the provider's first
        // not-skippable zone, and the event is logged as an exception. The list passed on is
        // therefore never empty.
        if (zones.isEmpty()) {
            zones.add(sdkWrapper.firstNotSkippableZone)
            Logger.logException(MonetizeException("zones size is 0. -> $zones"))
        }
        logInfo("loadReward() Reward steps: $choice -> zones: $zones")
        loadReward3(activity, onUserEarnedReward, showUserSkippedDialog,
                showRewardErrorDialog, zones)
    }

    /**
     * The interstitial counterpart of doShowRewardAd. It uses the interstitial config key, the
     * skippable picker and the first skippable zone as fallback, then starts loadInterstitial2
     * with the caller's latch.
     */
    override fun doLoadAd(activity: Activity,
                                      latch: CountDownLatch,
                                      onInterstitialAdLoadFailure: (String) -> Unit) {

        val zones = mutableListOf<ZoneInfo>()

        val config = sdkWrapper.getString(interstitialFlags)
        val choice = pickRatioChoice(config) ?: 1
        val mode = DeliveryMode.companion.fromCount(choice)
        when (mode) {
            DeliveryMode.SINGLE -> { // 一つのみロードを試みる
                val deliveryConf = sdkWrapper.skippablePicker
                // A null weighted pick leaves the list empty, and the fallback below then fills
                // it.
                pickWeightedType(deliveryConf.first, deliveryConf.second)?.also(zones::add)
            }
            DeliveryMode.WATER_FALL -> // 上位Interstitial広告からchoiceの数だけ取り出してロードを試みる
                for (zone in sdkWrapper.descendingZones) {
                    // Only Interstitial-type zones count toward choice. Reward zones in the
                    // descending list are skipped.
                    if (zone.adType == AdType.Interstitial) {
                        zones.add(zone)
                        if (zones.size == choice) {
                            break
                        }
                    }
                }
            else -> {}
        }
        if (zones.isEmpty()) {
            // As in the rewarded flow, the list given to loadInterstitial2 always holds at least
            // one zone.
            zones.add(sdkWrapper.firstSkippableZone)
            Logger.logException(MonetizeException("zones size is 0. -> $zones"))
        }
        logInfo("loadInterstitialInUi() Interstitial steps: $choice -> zones: $zones")
        // The latch passes through unchanged and is counted down only when a zone delivers an ad.
        loadInterstitial2(activity, latch, onInterstitialAdLoadFailure, zones)
    }

    /**
     * No banner view is created here. Only PERSONALIZED consent maps to true and every other
     * status maps to false, then the test device is registered in debug mode.
     */
    override fun doShowBanner(activity: Activity, isMukkorosu: Boolean, consentStatus: ConsentStatus) {
        val hasConsent: Boolean = when (consentStatus) {
            ConsentStatus.PERSONALIZED -> true
            else -> false
        }
        AppLovinPrivacySettings.setHasUserConsent(hasConsent, activity.applicationContext)

        initTestDevice(activity)
    }

    override fun doInit(context: Context) {
        val expiresIn = if (debugMode) 0L else 43200L
        this.sdkWrapper.fetch(context, expiresIn)
    }

    /**
     * Shows whatever the last load stored. Calling this before any load has received an ad ends in
     * the INSTANCE_IS_NULL failure.
     */
    override fun doShowInterstitial(activity: Activity,
                                    onInterstitialAdLoadFailure: (String) -> Unit,
                                    onInterstitialAdPlayFailure: () -> Unit) {
        showInterstitialDialog(activity, onInterstitialAdLoadFailure, onInterstitialAdPlayFailure,
                this.interstitialDialog, this.loadedAd)
    }

    /**
     * In debug mode only, registers this device's advertising id as a test device. The work runs
     * on a new thread because getAdvertisingIdInfo blocks and may not be called on the main
     * thread.
     */
    private fun initTestDevice(context: Context) {
        if (this.debugMode) {
            Thread {
                val startMs = System.nanoTime()
                val sdk = AppLovinSdk.getInstance(context)
                val adIdeffID: String? =
                        try {
                            AdvertisingIdClient.getAdvertisingIdInfo(context).id
                        } catch (e: Exception) {
                            Logger.logException(e)
                            null
                        }
                // If reading the advertising id fails, the list holds a single null entry.
                val ids: Array<String?> = arrayOf(adIdeffID)
                sdk.settings.setTestDeviceAdvertisingIds(ids.asList())
                // The log reports whether the id actually ended up in the SDK's test-device list,
                // along with the elapsed milliseconds.
                logDebug("${(System.nanoTime() - startMs) / 1_000_000}" +
                        "ms isTestDevice: " +
                        sdk.settings.testDeviceAdvertisingIds.contains(adIdeffID) +
                        " ${sdk.settings}" +
                        " ${DebugSettings.debugInfo()}")
            }.start()
        }
    }

    /**
     * errorName turns SDK error codes into the names used in logs and failure reports; any
     * unlisted code becomes "N/D".
     */
    companion object {
        /**
         * The second argument is the default value used when no remote value is available for the
         * key.
         */
        private val interstitialFlags = ConfigKey("IS_ZSR", "3:1,")

        private val rewardFlags = ConfigKey("RW_ZSR", "3:1,")

        // Error codes
        private fun errorName(code: Int): String =
                when (code) {
                    /** 204: Error loading an ad because there was no ad available.  */
                    204 -> "NO_FILL"
                    /** -1: Used to indicate an unspecified error.  */
                    -1 -> "UNSPECIFIED_ERROR"
                    /** -200: Error caching ad resources for use later.  */
                    -200 -> "UNABLE_TO_PRECACHE_RESOURCES"
                    /** -201: Error caching image ad resources for use later.  */
                    -201 -> "UNABLE_TO_PRECACHE_IMAGE_RESOURCES"
                    /** -202: Error caching video ad resources for use later.  */
                    -202 -> "UNABLE_TO_PRECACHE_VIDEO_RESOURCES"

                    /** -300: Incentivized ad has not been preloaded from the server.  */
                    -300 -> "INCENTIVIZED_NO_AD_PRELOADED"
                    /** -400: Server indicated an unknown error.  */
                    -400 -> "INCENTIVIZED_UNKNOWN_SERVER_ERROR"
                    /** -500: Indicates that reward validation has timed out due to a timeout.  */
                    -500 -> "INCENTIVIZED_SERVER_TIMEOUT"
                    /** -600: Indicates that playback failed due to the user not watching the ad to completion.  */
                    -600 -> "INCENTIVIZED_USER_CLOSED_VIDEO"

                    /** -900: Attempt to send a request or load resources at an invalid URL.  */
                    -900 -> "INVALID_URL"
                    /** -800: Error parsing an ad server response.  */
                    -800 -> "INVALID_RESPONSE"

                    /** -1001: Indicates that the request timed out.  */
                    -1001 -> "FETCH_AD_TIMEOUT"
                    /** -1009: The device does not have network connectivity.  */
                    -1009 -> "NO_NETWORK"

                    /** -6: Something went wrong when trying to render an ad on screen.  */
                    -6 -> "UNABLE_TO_RENDER_AD"
                    /** -7: Error parsing an invalid zone ID.  */
                    -7 -> "INVALID_ZONE"
                    /** -8: Error in parsing `ad_token' data.  */
                    -8 -> "INVALID_AD_TOKEN"
                    /** -22: SDK is disabled.  */
                    -22 -> "SDK_DISABLED"
                    else -> "N/D"
                }
    }
}
