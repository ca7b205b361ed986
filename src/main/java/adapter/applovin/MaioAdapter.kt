/*
 * Adapts the maio video ad SDK to the app's ad-network base class, serving interstitial and reward
 * slots from zones supplied by a shared MaioRatioDelivery. Initialization starts in onCreate and
 * is skipped when some zone can already show; a load or show that finds the SDK still starting
 * fails with NOT_INIT. Each load installs a maio listener bound to the requested zone, then polls
 * every 100ms on the main thread for any showable zone for about one second. Shows prefer the
 * requested zone, fall back to the first showable zone in descending order, and request an
 * interstitial preload after closes and failures.
 */
package adapter.applovin

import ads.AdEventListener
import ads.AdNetwork
import ads.AdType
import ads.AdsConfig
import ads.MaioRatioDelivery
import ads.ZoneInfo
import android.app.Activity
import android.content.Context
import com.google.ads.consent.ConsentStatus
import app.sudoku.util.BillingMessages
import app.sudoku.util.DebugSettings
import toast.Toaster
import logging.LogLevel
import logging.Logger
import com.talderix.MonetizeException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import jp.maio.sdk.android.FailNotificationReason
import jp.maio.sdk.android.MaioAds
import jp.maio.sdk.android.MaioAdsListener
import jp.maio.sdk.android.MaioAdsListenerInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The base class receives the network name "maio", the listener, the controller and the config's
 * debug flag; the controller is also kept here to request preloads.
 */
class MaioAdapter(
    context: Context,
    private val adsConfig: AdsConfig,
    adsMuteController: AdEventListener,
    private val adsControllerCallable: AdNetwork
) : AbstractAdNetwork(
    "maio", adsMuteController, adsControllerCallable, adsConfig.isDebugMode
) {
    companion object
    /**
     * Becomes true when a zone is already showable at init time or when the SDK calls
     * onInitialized; while it is false, loads and shows call initSdk2 again.
     */
    private var initialized = false
    /**
     * Shared zone source obtained through getOrCreate with this context and config; it supplies
     * the ordered zone list, the weighted pickers, fetching and play counting.
     */
    private val zoneManager = MaioRatioDelivery.companion.getOrCreate(context, adsConfig)

    /**
     * Zone chosen by the last doLoadAd and read by doShowInterstitial; it starts as
     * firstSkippableZone, so a show before any load still has a target.
     */
    private var zoneInUi = zoneManager.firstSkippableZone


    override fun onCreate(activity: Activity) {
        super.onCreate(activity)
        // The Boolean result is ignored here; only doLoadAd and doShowRewardAd act on it.
        initSdk2(activity)
    }

    /**
     * Returns true only when it has just called MaioAds.init, which does not wait for the SDK, so
     * true means "not ready yet". Returns false when a zone can already show, which counts as
     * initialized. Callers treat true as a reason to fail the current attempt rather than wait.
     */
    private fun initSdk2(activity: Activity): Boolean {
        val startNanos: Long = System.nanoTime()
        // Any showable zone proves the SDK is already running. The label makes findPreparedZone
        // log which zone it found.
        if (findPreparedZone("init") != null) {
            initialized = true
            logWarning("initSdk() No need to initialize.")
            return false
        } else {
            initialized = false
        }

        // Test mode follows debugMode and must be set before init is called.
        MaioAds.setAdTestMode(debugMode)
        logInfo("init maioAds will init.")

        // This listener only reports initialization progress; later loads install their own
        // listeners through setMaioAdsListener.
        MaioAds.init(activity, adsConfig.maio.gameId, object : MaioAdsListenerInterface {

            override fun onInitialized() {
                initialized = true
                logInfo("init SDK準備完了 SDK Version " + MaioAds.getSdkVersion())
            }


            override fun onChangedCanShow(zoneId: String, newValue: Boolean) {

                // The reported zone may be unknown to zoneManager, in which case the log shows "-"
                // for its type.
                val zoneInfo = zoneManager.findZone(zoneId)

                val zoneType = zoneInfo?.adType?.sign ?: "-"
                logInfo("onChangedCanShow(init) [$zoneId] skippable: $zoneType canShow: " + if (newValue) "o" else "x")
            }

            override fun onOpenAd(zoneId: String) {
                logInfo("init 広告が表示されました $zoneId")
                // Ad events that reach this init listener are also reported through logException,
                // wrapped in a MonetizeException that names the zone.
                logException(MonetizeException("init 広告が表示されました $zoneId"))
            }

            override fun onStartedAd(zoneId: String) {
                logInfo("init 広告の再生が開始されました $zoneId")
                logException(MonetizeException("init 広告の再生が開始されました $zoneId"))
            }

            override fun onFinishedAd(playTime: Int, skipped: Boolean, duration: Int, zoneId: String) {
                logInfo("init 広告の再生が終了しました skipped: $skipped")
                logException(MonetizeException("init 広告の再生が終了しました $zoneId"))
            }

            override fun onClickedAd(zoneId: String) {
                logInfo("init 広告クリックされました")
            }

            override fun onClosedAd(zoneId: String) {
                logInfo("init 広告が閉じられました $zoneId")
            }

            override fun onFailed(reason: FailNotificationReason, zoneId: String) {
                logWarning("init 広告取得失敗 reason:[$reason] zone: $zoneId")
            }
        })
        // The elapsed time covers only the call to MaioAds.init, not SDK readiness; for example,
        // 2,500,000ns prints as 2ms because of integer division.
        val endNanos = System.nanoTime()
        logInfo("init END:" + (endNanos - startNanos) / 1000000 + "ms " + DebugSettings.summary())
        return true
    }


    //================================================================================
    // fetchAd
    //================================================================================
    private fun fetchAds(context: Context) {
        // Debug mode passes an interval of 0 to zoneManager.fetch, and other builds pass 600.
        val interval = if (debugMode) 0L else 600L
        zoneManager.fetch(context, interval)
    }


    //================================================================================
    // Interstitial
    //================================================================================
    private fun loadInterstitialAd(
        activity: Activity,
        countDownLatch: CountDownLatch,
        onInterstitialAdLoadFailure: (String) -> Unit,
        zoneInfo: ZoneInfo
    ) {
        // Installs a listener tied to zoneInfo, then polls for readiness. The latch is counted
        // down only on success, so its waiter learns about a timeout only through
        // onInterstitialAdLoadFailure.
        logInfo("interstitial load zone: $zoneInfo")

        // The start time is taken before the listener is set; both the poll timeout and
        // recordLoadDuration measure from here.
        val startNanos: Long = System.nanoTime()
        // イベント
        MaioAds.setMaioAdsListener(object : MaioAdsListener {
            override fun onInitialized() {
                logInfo("interstitial SDK準備完了 SDK Version " + MaioAds.getSdkVersion())
            }

            override fun onChangedCanShow(zoneId: String, newValue: Boolean) {
                // This only logs; the polling coroutine, not this callback, counts the latch down.
                if (zoneInfo.zoneId == zoneId && newValue) {
                    logInfo("interstitial onChangedCanShow. while-thread will countdown countDownLatch: $zoneId")
                }
                val current = zoneManager.findZone(zoneId)
                val adTypeSign = current?.adType?.sign ?: "-"
                logInfo("onChangedCanShow(IS) [$zoneId] skippable: $adTypeSign canShow: " + if (newValue) "o" else "x")
            }

            override fun onOpenAd(zoneId: String) {
                logInfo("interstitial 広告が表示されました same: " + (if (zoneInfo.zoneId == zoneId) "o" else "x") + " zone: " + zoneInfo.zoneId + " -> " + zoneId)
            }

            override fun onStartedAd(zoneId: String) {
                logInfo(
                    "interstitial 広告の再生が開始されました same: " + (if (zoneInfo.zoneId == zoneId) "o" else "x") + " zone: " + zoneInfo.zoneId + " -> " + zoneId
                )
            }

            override fun onFinishedAd(playTime: Int, skipped: Boolean, duration: Int, zoneId: String) {
                var msg: String

                // The zone that actually played may differ from the requested one. Its type is
                // used when zoneManager knows the zone; otherwise the requested zone's type is
                // used and isValid is false.
                val newZoneInfo = zoneManager.findZone(zoneId)

                val adType = newZoneInfo?.adType ?: zoneInfo.adType
                val isValid = newZoneInfo != null
                val same = zoneInfo.zoneId == zoneId
                // The third argument is true for a completed play and false for a skipped one.
                zoneManager.countUp(isValid, adType, !skipped)

                msg = if (skipped) {
                    "interstitial Skipped. "
                } else {
                    "interstitial Complete. " + (if (same) "same: o $zoneInfo" else "same: x skippable: " + zoneInfo.adType.sign + " -> " + (newZoneInfo?.adType?.sign
                        ?: "-") + " zone: " + zoneInfo.zoneId + " -> " + zoneId)
                }
                logInfo(msg)


            }

            override fun onClickedAd(zoneId: String) {
                logInfo("interstitial 広告クリックされました $zoneId")
            }

            override fun onClosedAd(zoneId: String) {
                // The ad is counted as seen on every close, whether it finished or was skipped.
                countAdSeen(networkName, AdType.Interstitial)
                logInfo("interstitial 広告が閉じられました same: " + (if (zoneInfo.zoneId == zoneId) "o" else "x") + " zone: " + zoneInfo.zoneId + " -> " + zoneId)
                // Each close asks the controller to preload so the next slot has an ad.
                adsControllerCallable.preloadInterstitialIfNeeded(activity)
            }

            override fun onFailed(reason: FailNotificationReason, zoneId: String) {
                logWarning("interstitial onFailed() reason:[$reason] same: " + (if (zoneInfo.zoneId == zoneId) "o" else "x") + " zone: " + zoneInfo.zoneId + " -> " + zoneId)

            }
        })

        // 100ms毎に表示可能なゾーンを確認し、1秒を超えたら諦める
        CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
            // count only tracks polling rounds for the log lines.
            var count = 0
            while (true) {
                // Locks the same monitor as the @Synchronized findPreparedZone and showRewardAd,
                // so a poll and a show cannot overlap. delay sits outside the block because Kotlin
                // forbids a suspension point inside synchronized.
                synchronized(this@MaioAdapter) {
                    val endNanos = System.nanoTime()
                    val dur = (endNanos - startNanos) / 1000000

                    // Any showable zone counts, not only zoneInfo, because the show step can fall
                    // back to another zone. The null label keeps these 100ms checks out of the
                    // log.
                    if (findPreparedZone(null) != null) {
                        logInfo("interstitial while-thread do countdown countDownLatch. [dur:${dur}ms count:$count]")
                        recordLoadDuration(endNanos)
                        // The latch is counted down only when a zone is ready. On timeout the
                        // caller is told through interstitialAdFailedToLoad and a controller preload
                        // instead.
                        countDownLatch.countDown()
                        return@launch
                    }

                    // Checks run near 0, 100, 200 ms and so on; the first check after dur passes
                    // 1000, around the eleventh or twelfth, reports TIME_OUT and stops polling.
                    if (dur > 1000) {
                        logInfo("interstitial while-thread give up. [dur:${dur}ms count:$count] -> call interstitialAdFailedToLoad()")
                        interstitialAdFailedToLoad(onInterstitialAdLoadFailure, networkName, zoneInfo.zoneId, "TIME_OUT")
                        adsControllerCallable.preloadInterstitialIfNeeded(activity)
                        return@launch
                    }
                    count++
                }
                delay(100)
            }
        }
    }

    //================================================================================
    // Reward
    //================================================================================

    override fun doShowRewardAd(
        activity: Activity,
        onUserEarnedReward: () -> Unit,
        showUserSkippedDialog: (String) -> Unit,
        showRewardErrorDialog: (String, String) -> Unit
    ) {
        // initSdk2 runs only when the flag is false. If it has just started init (true), the
        // reward fails with NOT_INIT; if it found a showable zone (false), the reward goes ahead.
        if (!initialized && initSdk2(activity)) {
            logInfo("Reward Maio NOT initialized yet.")
            rewardAdFailedToLoad(activity, onUserEarnedReward, showUserSkippedDialog, showRewardErrorDialog, networkName, null, "Reward Maio NOT initialized yet.", "NOT_INIT")
            adsControllerCallable.preloadInterstitialIfNeeded(activity)
            return
        }
        // The first entry of descendingZones becomes the requested zone, so the list must not be
        // empty here.
        val zoneInfo = zoneManager.descendingZones[0]
        logInfo("loadReward() $zoneInfo")
        loadRewardAd(activity, onUserEarnedReward, showUserSkippedDialog, showRewardErrorDialog, zoneInfo)
    }

    private fun loadRewardAd(
        activity: Activity,
        onUserEarnedReward: () -> Unit,
        showUserSkippedDialog: (String) -> Unit,
        showRewardErrorDialog: (String, String) -> Unit,
        zoneInfo: ZoneInfo
    ) {
        logInfo("reward load zone: $zoneInfo")

        val startNanos: Long = System.nanoTime()
        // Set only by an unskipped finish and read on close to choose between counting the view
        // and showing the skipped dialog.
        val isRewarded = AtomicBoolean(false)

        // イベント
        MaioAds.setMaioAdsListener(object : MaioAdsListener {
            override fun onChangedCanShow(zoneId: String, newValue: Boolean) {
                val current = zoneManager.findZone(zoneId)
                val adTypeSign = current?.adType?.sign ?: "-"
                logInfo("onChangedCanShow(RW) [$zoneId] skippable: $adTypeSign canShow: " + if (newValue) "o" else "x")
            }
            override fun onOpenAd(zoneId: String) {
                logInfo("reward 広告が表示されました same: " + (if (zoneInfo.zoneId == zoneId) "o" else "x") + " zone: " + zoneInfo.zoneId + " -> " + zoneId)
            }

            override fun onStartedAd(zoneId: String) {
                logInfo("reward 広告の再生が開始されました same: " + (if (zoneInfo.zoneId == zoneId) "o" else "x") + " zone: " + zoneInfo.zoneId + " -> " + zoneId)
            }

            override fun onFinishedAd(playTime: Int, skipped: Boolean, duration: Int, zoneId: String) {
                logInfo("reward 広告の再生が終了しました skipped: $skipped same: " + (if (zoneInfo.zoneId == zoneId) "o" else "x") + " zone: " + zoneInfo.zoneId + " -> " + zoneId)
                if (!skipped) {
                    isRewarded.set(true)
                    // The reward callback runs as soon as playback finishes, before the close
                    // event.
                    onUserEarnedReward.invoke()
                }
            }

            override fun onClickedAd(zoneId: String) {
                logInfo("reward 広告クリックされました $zoneId")
            }

            override fun onClosedAd(zoneId: String) {
                // Any close without a completed play, including a skip, shows the skipped dialog
                // instead of counting the ad.
                if (isRewarded.get()) {
                    // 報酬が確定した時
                    countAdSeen(networkName, AdType.Reward)
                } else {
                    // 報酬がもらえなかった時
                    showUserSkippedRewardAdDialog(showUserSkippedDialog, networkName, zoneId)
                }
                logInfo("reward 広告が閉じられました same: " + (if (zoneInfo.zoneId == zoneId) "o" else "x") + " zone: " + zoneInfo.zoneId + " -> " + zoneId)
                // Every reward close, rewarded or not, asks the controller to preload the next
                // interstitial.
                adsControllerCallable.preloadInterstitialIfNeeded(activity)
            }

            override fun onFailed(reason: FailNotificationReason, zoneId: String) {
                logWarning("reward onFailed() reason:[$reason] same: " + (if (zoneInfo.zoneId == zoneId) "o" else "x") + " zone: " + zoneInfo.zoneId + " -> " + zoneId)
            }

            override fun onInitialized() {
                logInfo("reward SDK準備完了 SDK Version " + MaioAds.getSdkVersion())
            }
        })

        // 100ms毎に表示可能なゾーンを確認し、1秒を超えたらそのまま表示を試みる
        CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
            // The loading toast appears only when unitId equals "Prime", and it is shown once
            // before polling starts.
            if (unitId == "Prime") Toaster.show(activity, adsConfig.loadingString(activity))
            var count = 0
            while (true) {
                synchronized(this@MaioAdapter) {
                    val endNanos = System.nanoTime()
                    val dur = (endNanos - startNanos) / 1000000
                    if (findPreparedZone(null) != null) {
                        logInfo("reward while-thread call onShowReward. [dur:${dur}ms count:$count]")
                        // The ready case records the show duration before showing; the timeout
                        // case below records nothing.
                        recordShowDuration(endNanos)
                        showRewardAd(activity, onUserEarnedReward, showUserSkippedDialog, showRewardErrorDialog, zoneInfo)
                        return@launch
                    }
                    // Unlike the interstitial poll, a timeout still attempts the show;
                    // showRewardAd then falls back to another zone or reports NOT_PREPARED.
                    if (dur > 1000) {
                        logInfo("reward while-thread loading time out. [dur:${dur}ms count:$count] -> call onShowReward()")
                        showRewardAd(activity, onUserEarnedReward, showUserSkippedDialog, showRewardErrorDialog, zoneInfo)
                        return@launch
                    }
                    count++
                }
                delay(100)
            }
        }
    }

    /**
     * Shows only while resumed is true. It tries the requested zone first, then the first showable
     * zone, and otherwise fails with NOT_PREPARED and a preload request. muteOnShowAds runs just
     * before each MaioAds.show.
     */
    @Synchronized
    private fun showRewardAd(
        activity: Activity,
        onUserEarnedReward: () -> Unit,
        showUserSkippedDialog: (String) -> Unit,
        showRewardErrorDialog: (String, String) -> Unit,
        zoneInfo: ZoneInfo
    ) {
        if (MaioAds.canShow(zoneInfo.zoneId) && resumed.get()) {
            logInfo("reward show zone: $zoneInfo")
            muteOnShowAds(networkName, AdType.Reward, zoneInfo.zoneId)
            MaioAds.show(zoneInfo.zoneId)
        } else {
            val altZone = findPreparedZone("onShowReward(alt)")
            if (altZone != null && resumed.get()) {
                logInfo("reward show alt zone: $altZone")
                muteOnShowAds(networkName, AdType.Reward, altZone.zoneId)
                MaioAds.show(altZone.zoneId)
            } else {
                // The zone id passes through BillingMessages.ellipsize with a limit of 10 before
                // it goes into the failure reason.
                val reason = "ADS not loaded reward " + BillingMessages.ellipsize(zoneInfo.zoneId, 10, true)
                logInfo("reward show altZone is null or activity is background -> onRewardLoadFailure($reason)")
                rewardAdFailedToLoad(activity, onUserEarnedReward, showUserSkippedDialog, showRewardErrorDialog, networkName, zoneInfo.zoneId, reason, "NOT_PREPARED")
                adsControllerCallable.preloadInterstitialIfNeeded(activity)
            }
        }
    }

    /**
     * All three logging helpers route through Logger; the info and warning helpers use the "Maio"
     * tag.
     */
    private fun logInfo(msg: String) {
        Logger.log(LogLevel.INFO, "Maio", msg)
    }

    private fun logWarning(msg: String) {
        Logger.log(LogLevel.WARN, "Maio", msg)
    }

    private fun logException(throwable: Throwable) {
        Logger.logException(throwable)
    }


    /**
     * The override has an empty body, so this adapter puts up no banner.
     */
    override fun doShowBanner(activity: Activity, isOnCompose: Boolean, consentStatus: ConsentStatus) {
    }

    //================================================================================
    // etc
    //================================================================================

    override fun doInit(context: Context) {
        // Setup here only fetches zones; the SDK itself is initialized from onCreate.
        fetchAds(context)
    }

    /**
     * Uses the same init guard as the reward path, but reports NOT_INIT as an interstitial load
     * failure with no zone.
     */
    override fun doLoadAd(activity: Activity, countDownLatch: CountDownLatch, onInterstitialAdLoadFailure: (String) -> Unit) {
        if (!initialized && initSdk2(activity)) {
            logInfo("Interstitial NOT initialized yet. call interstitialAdFailedToLoad()")
            interstitialAdFailedToLoad(onInterstitialAdLoadFailure, networkName, null, "NOT_INIT")
            adsControllerCallable.preloadInterstitialIfNeeded(activity)
            return
        }

        // 確率でIS/RWを選択する
        val typeRatio = zoneManager.interstitialTypeRatio2
        // The first weighted pick chooses the zone family for this interstitial slot: Reward draws
        // from the non-skippable picker and Interstitial from the skippable one. Any other result,
        // including null, takes the skippable branch.
        val zoneType: AdType? = pickWeightedType(
            arrayOf(
                AdType.Reward,
                AdType.Interstitial
            ), typeRatio
        )
        logInfo("loadInterstitialInUi() typeRatio: $typeRatio -> zoneType: $zoneType")

        val zone = if (zoneType == AdType.Reward) {
            val pair = zoneManager.notSkippablePicker
            // Each picker pair holds candidate zones in first and their weights in second, and the
            // pick may return null.
            val z = pickWeightedType(pair.first, pair.second)
            logInfo("loadInterstitialInUi() notSkippableZones ratio: " + pair.second + " -> zone: " + z?.zoneId)
            z
        } else {
            val pair = zoneManager.skippablePicker
            val z = pickWeightedType(pair.first, pair.second)
            logInfo("loadInterstitialInUi() skippableZones ratio: " + pair.second + " -> zone: " + z?.zoneId)
            z
        }
        // A null pick falls back to firstSkippableZone, so a zone is always stored for the next
        // show.
        this.zoneInUi = zone ?: zoneManager.firstSkippableZone
        logInfo("loadInterstitialInUi() $zoneInUi")
        loadInterstitialAd(activity, countDownLatch, onInterstitialAdLoadFailure, zoneInUi)
    }

    override fun doShowInterstitial(activity: Activity, onInterstitialAdLoadFailure: (String) -> Unit, onInterstitialAdPlayFailure: () -> Unit) {
        // Shows the zone the last doLoadAd stored, or the initial firstSkippableZone if no load
        // has run.
        showInterstitialAd(activity, onInterstitialAdLoadFailure, onInterstitialAdPlayFailure, zoneInUi)
    }

    private fun showInterstitialAd(activity: Activity, onInterstitialAdLoadFailure: (String) -> Unit, onInterstitialAdPlayFailure: () -> Unit, zoneInfo: ZoneInfo) {

        // Uses the same fallback order as showRewardAd but without the resumed check or the lock;
        // a failure is reported through interstitialAdFailedToPlay.
        if (MaioAds.canShow(zoneInfo.zoneId)) {
            logInfo("interstitial show zone: $zoneInfo")
            muteOnShowAds(networkName, AdType.Interstitial, zoneInfo.zoneId)
            MaioAds.show(zoneInfo.zoneId)
        } else {
            val altZone = findPreparedZone("onShowInterstitial(alt)")
            if (altZone != null) {
                logInfo("interstitial show altZone: $altZone")
                muteOnShowAds(networkName, AdType.Interstitial, altZone.zoneId)
                MaioAds.show(altZone.zoneId)
            } else {
                logInfo("interstitial show altZone is null -> call onInterstitialFailure()")
                interstitialAdFailedToPlay(activity, onInterstitialAdLoadFailure, onInterstitialAdPlayFailure, networkName, zoneInfo.zoneId, "NOT_PREPARED")
                adsControllerCallable.preloadInterstitialIfNeeded(activity)
            }
        }

    }

    /**
     * Scans descendingZones in order and returns the first zone MaioAds.canShow accepts, so
     * earlier zones win; it returns null for an empty list or when no zone can show. For example,
     * with zones A, B and C where only B and C can show, it returns B and logs DESC:1/3.
     */
    @Synchronized
    private fun findPreparedZone(logLabel: String?): ZoneInfo? {

        // A null label turns off both log lines below.
        val lb = if (logLabel != null) "$logLabel => preparedZone()" else null
        val zones = zoneManager.descendingZones
        zones.forEachIndexed { i, zoneInfo ->

            if (MaioAds.canShow(zoneInfo.zoneId)) {
                if (lb != null) logInfo("$lb PREPARED [DESC:${i}/${zones.size} $zoneInfo]")
                return zoneInfo
            }
        }

        if (lb != null) logInfo("$lb Not prepared [DESC:${zones.size}]")
        return null
    }
}
