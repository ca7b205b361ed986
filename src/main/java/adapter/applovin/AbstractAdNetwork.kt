/*
 * Base class for ad-network adapters. Public load and show calls stamp start times, then post to
 * the main handler, where the subclass's do* methods run. Subclasses report results through the
 * protected helpers. Each helper sends an analytics event, then either hands control to the
 * AdNetwork controller (failures) or updates the shared showing state (shows, skips, impressions).
 * Timers are stamped by loadAd and showRewardAd, closed by recordLoadDuration and
 * recordShowDuration, and reported and cleared by muteOnShowAds. UI-thread checks log every
 * off-thread lifecycle call but throw only in debug.
 */
package adapter.applovin

import ads.AdCountListenerHolder
import ads.AdEventListener
import ads.AdNetwork
import ads.AdType
import ads.AdsEvent
import android.app.Activity
import android.content.Context
import com.talderix.MonetizeException
import com.google.ads.consent.ConsentStatus
import errors.AdPlayFailure
import logging.Logger
import app.sudoku.util.DebugSettings
import app.sudoku.util.BillingMessages as LauncherBase
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The constructor runs checkUiThread, so building an adapter off the UI thread throws when
 * debugMode or the global debug flag is set. _adsMuteController gets onAdDismissed when a show
 * starts and onAdShown when the show state is reset. _adsControllerCallable receives every failure
 * hand-off.
 */
abstract class AbstractAdNetwork(val networkName: String, private val _adsMuteController: AdEventListener, private val _adsControllerCallable: AdNetwork, val debugMode: Boolean, val testMode: Boolean = false) {

    /**
     * Companion fields are shared by every adapter instance. One showing flag and one pair of
     * global timers cover all networks at once, unlike the per-instance timers below.
     */
    companion object {
        private var muted: Boolean = false
        private var showing: Boolean = false
        private var showStartMillis: Long = 0L

        /**
         * globalLoadStart is set only while null, so it keeps the earliest loadAd since
         * muteOnShowAds last cleared it. Example: network A calls loadAd at 0 ms, network B at 200
         * ms, and B records at 500 ms. The global duration is then 500 ms, while B's own duration
         * is 300 ms.
         */
        private var globalLoadStart: Long? = null
        private var globalLoadDuration: Long? = null

        private var globalShowStart: Long? = null
        private var globalShowDuration: Long? = null

        /** Set for every network at once; off-UI-thread calls then throw as in debugMode. */
        private var debugAll: Boolean = false

        fun isMutedState() = muted

        @JvmStatic
        fun isStateShowing(): Boolean = showing

        @JvmStatic
        protected fun getStateShowMillis(): Long = showStartMillis

        /**
         * Only stores the flag; nothing in this class reads it except isMutedState.
         */
        fun setMutedState(value: Boolean) {
            muted = value
        }

        fun setDebugMode(value: Boolean) {
            debugAll = value
        }

        /**
         * The timestamp is refreshed on both entering and leaving the showing state, so
         * getStateShowMillis returns the time of the last change, not only of the last show start.
         */
        private fun updateState(value: Boolean) {
            showing = value
            showStartMillis = System.currentTimeMillis()
        }
    }

    var unitId: String? = null
    var retryCount: Int = 0
    private var loaded: Boolean = false
    var showCount: Int = 0
    private var shown: Boolean = false

    /**
     * Per-instance timers hold System.nanoTime stamps; the matching *DurationMs fields hold whole
     * milliseconds, and null means not started or not yet recorded.
     */
    private var loadStartNanos: Long? = null
    private var loadDurationMs: Long? = null

    private var showStartNanos: Long? = null
    private var showDurationMs: Long? = null

    /**
     * Used after a show ends, is skipped or fails. It clears the shared showing flag and tells the
     * mute listener through onAdShown.
     */
    private fun resetShowState() {
        updateState(false)
        _adsMuteController.onAdShown()
    }

    init {
        checkUiThread("constructor")
    }

    /**
     * The exception is recorded on every off-thread call. It is thrown only when this instance's
     * debugMode or the companion's debugAll is true; otherwise execution continues.
     */
    private fun checkUiThread(method: String) {
        if (!DebugSettings.isUiThread()) {
            val e = MonetizeException("$method called from outside of Ui thread")
            Logger.recordException(e)
            if (debugMode || debugAll) throw e
        }
    }

    protected fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    fun isLoaded(): Boolean = loaded

    /**
     * The timer stamps happen synchronously on the caller's thread, and the show itself runs later
     * on the main handler. Durations are nulled so a value left from an earlier cycle is not
     * reported for this show.
     */
    fun showRewardAd(activity: Activity, onUserEarnedReward: () -> Unit, showUserSkippedDialog: (String) -> Unit, showRewardErrorDialog: (String, String) -> Unit) {
        val nowNanos = System.nanoTime()
        // The reward show starts the show timers, not the load timers. muteOnShowAds
        // reports them for AdType.Reward.
        if (globalShowStart == null) globalShowStart = nowNanos
        globalShowDuration = null

        showStartNanos = nowNanos
        showDurationMs = null

        LauncherBase.getMainHandler().post {
            doShowRewardAd(activity, onUserEarnedReward, showUserSkippedDialog, showRewardErrorDialog)
        }
    }

    protected abstract fun doShowRewardAd(activity: Activity, onUserEarnedReward: () -> Unit, showUserSkippedDialog: (String) -> Unit, showRewardErrorDialog: (String, String) -> Unit)

    /**
     * Only posts the fallback. Unless a subclass overrides showRewardFallback, the default reports
     * a NOT_IMPLEMENTED rewarded-interstitial failure to the controller.
     */
    fun showRewardFallbackAsync(activity: Activity, onUserEarnedReward: () -> Unit, showUserSkippedDialog: (String) -> Unit, showRewardErrorDialog: (String, String) -> Unit) {
        LauncherBase.getMainHandler().post {
            showRewardFallback(activity, onUserEarnedReward, showUserSkippedDialog, showRewardErrorDialog)
        }
    }

    /**
     * Both parameters are ignored here. A network stays ineligible for reward and interstitial
     * shows unless it overrides these checks.
     */
    open fun canShowRewardAt(time: Long, statusCommands: Boolean): Boolean {
        return false
    }

    open fun canShowInterstitialAt(time: Long, statusCommands: Boolean): Boolean {
        return false
    }

    // Preloading and the app-open ad; networks without them never load ahead and stay off.
    open val isInterstitialLoading: Boolean get() = false

    open val needsInterstitialPreload: Boolean get() = false

    open val interstitialPreloadCount: Int get() = 0

    open fun preloadInterstitial(activity: Activity) {
    }

    open val isRewardedInterstitialLoading: Boolean get() = false

    open val needsRewardedInterstitialPreload: Boolean get() = false

    open val rewardedInterstitialPreloadCount: Int get() = 0

    open fun preloadRewardedInterstitial(activity: Activity) {
    }

    open val isEnabled: Boolean get() = false

    fun isShown(): Boolean = shown

    protected fun setShown(shown: Boolean) {
        this.shown = shown
    }

    open fun onCreate(activity: Activity) {
        checkUiThread("onCreate")
    }

    open fun onPause(activity: Activity) {
        checkUiThread("onPause")
    }

    /**
     * True from onResume until onStop. onPause leaves it set.
     */
    protected val resumed = AtomicBoolean(false)

    /**
     * doInit runs on every resume, not just the first, so subclass initialisation has to tolerate
     * repeated calls.
     */
    open fun onResume(activity: Activity) {
        checkUiThread("onResume")
        doInit(activity)
        resumed.set(true)
    }

    open fun onStart(activity: Activity) {
        checkUiThread("onStart")
    }

    open fun onStop(activity: Activity) {
        checkUiThread("onStop")
        resumed.set(false)
    }

    open fun onDestroy(activity: Activity) {
        checkUiThread("onDestroy")
    }

    /**
     * The show and dismiss hooks are always delivered through a post, so they run after the
     * current main-thread work finishes, even when called from the main thread.
     */
    fun dispatchOnDismiss(activity: Activity) {
        LauncherBase.getMainHandler().post {
            onDismiss(activity)
        }
    }

    protected open fun onDismiss(activity: Activity) {
    }

    fun dispatchOnShow(activity: Activity) {
        LauncherBase.getMainHandler().post {
            onShow(activity)
        }
    }

    protected open fun onShow(activity: Activity) {
    }

    protected abstract fun doInit(context: Context)

    open val isFallbackEnabled: Boolean by lazy { false }

    open val isFallbackAllowed: Boolean by lazy { false }

    /**
     * The message argument is an empty string and the unit is null, so the failure event carries
     * no unit key.
     */
    protected open fun showRewardFallback(activity: Activity, onUserEarnedReward: () -> Unit, showUserSkippedDialog: (String) -> Unit, showRewardErrorDialog: (String, String) -> Unit) {
        rewardedInterstitialAdFailedToPlay(activity, onUserEarnedReward, showUserSkippedDialog, showRewardErrorDialog, networkName, null, "", "NOT_IMPLEMENTED")
    }

    // Picks one of the types at random, weighted by the colon-separated ratios; equal weights if a ratio can't be parsed
    fun <T> pickWeightedType(types: Array<out T>, ratioRaw: String?): T? {
        // A null ratio returns null without logging. Example: types [A, B, C] with ":2:1:" trims
        // to "2:1", giving weights [2, 1, 1]; the missing third weight defaults to 1. The total is
        // 4, so r of 0 or 1 picks A, 2 picks B, and 3 picks C. Ratio parts beyond the number of
        // types are ignored.
        if (ratioRaw == null) return null
        var result: T? = null
        var parseFailed = false
        try {
            val parts = ratioRaw.trim().removePrefix(":").removeSuffix(":").split(":")
            val n = types.size
            val weights = IntArray(n)
            for (i in 0 until n) {
                try {
                    weights[i] = if (i < parts.size) parts[i].toInt() else 1
                } catch (e: NumberFormatException) {
                    parseFailed = true
                    // Weights parsed before the bad part are also reset, so one unreadable part
                    // makes every choice equally likely. An empty string takes this path too,
                    // because its single empty part does not parse.
                    weights.fill(1)
                    break
                }
            }

            // A total of zero (no types, or all weights zero) makes nextInt throw. A negative
            // weight can also throw, or push index past the array. Either way the outer catch logs
            // it and null is returned.
            val total = weights.sum()
            val r = LauncherBase.random.nextInt(total)

            var index = 0
            var acc = 0
            while (index < n) {
                acc += weights[index]
                if (r < acc) break
                index++
            }
            result = types[index]
        } catch (e: Exception) {
            Logger.recordException(MonetizeException("ERROR $networkName getType ratioRaw:[$ratioRaw]", e))
        }
        // This is logged separately from the catch above: the equal-weight fallback still returns
        // a type but leaves a record of the bad ratio.
        if (parseFailed) {
            Logger.recordException(MonetizeException("ERROR $networkName getType ratioRaw:[$ratioRaw]"))
        }
        return result
    }

    /**
     * Order matters here: the skip is reported as a Reward failure with reason USER_SKIPPED_VIDEO,
     * the dialog gets the network name, and only then is the showing state cleared.
     */
    protected fun showUserSkippedRewardAdDialog(showUserSkippedDialog: (String) -> Unit, network: String, unit: String?, mediation: String? = null) {
        reportAdFailed(network, mediation, AdType.Reward, unit, "USER_SKIPPED_VIDEO")
        showUserSkippedDialog.invoke(network)
        resetShowState()
    }

    /**
     * No show state is reset because nothing was on screen; the controller decides what happens
     * next via onInterstitialLoadFailed.
     */
    protected fun interstitialAdFailedToLoad(onInterstitialAdLoadFailure: (String) -> Unit, network: String, unit: String?, reason: String, mediation: String? = null) {
        reportAdFailed(network, mediation, AdType.Interstitial, unit, reason)
        _adsControllerCallable.onInterstitialLoadFailed(onInterstitialAdLoadFailure)
    }

    protected fun handleRewardedInterstitialSkipped(showUserSkippedDialog: (String) -> Unit, network: String, unit: String?, mediation: String?) {
        reportAdFailed(network, mediation, AdType.RewardedInterstitial, unit, "USER_SKIPPED_VIDEO")
        showUserSkippedDialog.invoke(network)
        resetShowState()
    }

    /**
     * This does not reset the showing state. Callers whose ad had already started should use
     * interstitialAdFailedToPlayWithUnMute, which resets first.
     */
    protected fun interstitialAdFailedToPlay(activity: Activity, onInterstitialAdLoadFailure: (String) -> Unit, onInterstitialAdPlayFailure: () -> Unit, network: String, unit: String?, reason: String, mediation: String? = null) {
        reportAdFailed(network, mediation, AdType.Interstitial, unit, reason)
        _adsControllerCallable.onInterstitialPlayFailed(activity, onInterstitialAdLoadFailure, onInterstitialAdPlayFailure)
    }

    /**
     * Only the first character is upper-cased, e.g. "applovin" with Interstitial gives Network
     * "Applovin" and NetworkAdType "ApplovinInterstitial". The count listener gets the unformatted
     * name.
     */
    protected fun reportImpressionEnd(network: String, adType: AdType) {
        val formattedNetwork = if (network.isNotEmpty()) network.replaceFirstChar { it.uppercase() } else network

        val p = mutableMapOf<String, String>()
        p["Network"] = formattedNetwork
        p["AdType"] = adType.name
        p["NetworkAdType"] = "${formattedNetwork}${adType.name}"

        AdsEvent.ADS_ImpressionEnd.sendLibsAnalytics(p)

        (AdCountListenerHolder.INSTANCE.listener?.onCountEvent(adType, network))
            ?: Logger.recordException(MonetizeException("listener is null. countUpAdSeenCount($adType, $network)"))
    }

    /**
     * Called when a shown ad ends normally: the end-of-impression event and seen count are sent
     * first, then the showing state is cleared.
     */
    protected fun countAdSeen(network: String, adType: AdType) {
        reportImpressionEnd(network, adType)
        resetShowState()
    }

    protected fun interstitialAdFailedToPlayWithUnMute(activity: Activity, onInterstitialAdLoadFailure: (String) -> Unit, onInterstitialAdPlayFailure: () -> Unit, network: String, unit: String?, reason: String, mediation: String? = null) {
        resetShowState()
        interstitialAdFailedToPlay(activity, onInterstitialAdLoadFailure, onInterstitialAdPlayFailure, network, unit, reason, mediation)
    }

    protected fun rewardAdFailedToLoad(activity: Activity, onUserEarnedReward: () -> Unit, showUserSkippedDialog: (String) -> Unit, showRewardErrorDialog: (String, String) -> Unit, network: String, unit: String?, message: String, reason: String, mediation: String? = null) {
        reportAdFailed(network, mediation, AdType.Reward, unit, reason)
        _adsControllerCallable.onRewardLoadFailed(activity, onUserEarnedReward, showUserSkippedDialog, showRewardErrorDialog, message)
    }

    /**
     * Resets the show state before the controller runs its fallback, then records an AdPlayFailure
     * after the hand-off.
     */
    protected fun rewardAdFailedToLoadWithUnMute(activity: Activity, onUserEarnedReward: () -> Unit, showUserSkippedDialog: (String) -> Unit, showRewardErrorDialog: (String, String) -> Unit, network: String, unit: String?, message: String, reason: String, mediation: String? = null) {
        resetShowState()
        rewardAdFailedToLoad(activity, onUserEarnedReward, showUserSkippedDialog, showRewardErrorDialog, network, unit, message, reason, mediation)
        Logger.recordException(AdPlayFailure("RewardedAd play failure. -> fall back"))
    }

    protected fun rewardedInterstitialAdFailedToPlay(activity: Activity, onUserEarnedReward: () -> Unit, showUserSkippedDialog: (String) -> Unit, showRewardErrorDialog: (String, String) -> Unit, network: String, unit: String?, message: String, reason: String, mediation: String? = null) {
        reportAdFailed(network, mediation, AdType.RewardedInterstitial, unit, reason)
        _adsControllerCallable.onRewardedInterstitialPlayFailed(activity, onUserEarnedReward, showUserSkippedDialog, showRewardErrorDialog, message)
    }

    protected fun rewardedInterstitialAdFailedToPlayWithUnMute(activity: Activity, onUserEarnedReward: () -> Unit, showUserSkippedDialog: (String) -> Unit, showRewardErrorDialog: (String, String) -> Unit, network: String, unit: String?, message: String, reason: String, mediation: String?) {
        resetShowState()
        rewardedInterstitialAdFailedToPlay(activity, onUserEarnedReward, showUserSkippedDialog, showRewardErrorDialog, network, unit, message, reason, mediation)
        Logger.recordException(AdPlayFailure("RewardedInterstitialAd play failure. -> fall back"))
    }

    /**
     * A load failure only reports; a play failure below also clears the showing state because the
     * app-open ad had started.
     */
    protected fun appOpenAdFailedToLoad(network: String, unit: String?, reason: String, mediation: String?) {
        reportAdFailed(network, mediation, AdType.AppOpenAd, unit, reason)
    }

    protected fun appOpenAdFailedToPlay(network: String, unit: String?, reason: String, mediation: String?) {
        reportAdFailed(network, mediation, AdType.AppOpenAd, unit, reason)
        resetShowState()
    }

    /**
     * This mirrors showRewardAd but for the load timers. The latch is only passed to doLoadAd and
     * is never counted down here, so releasing it is up to the subclass.
     */
    fun loadAd(activity: Activity, countDownLatch: CountDownLatch, onInterstitialAdLoadFailure: (String) -> Unit) {
        val nowNanos = System.nanoTime()
        if (globalLoadStart == null) globalLoadStart = nowNanos
        globalLoadDuration = null

        loadStartNanos = nowNanos
        loadDurationMs = null
        LauncherBase.getMainHandler().post {
            doLoadAd(activity, countDownLatch, onInterstitialAdLoadFailure)
        }
    }

    /**
     * A call while already showing is logged but still proceeds, so overlapping shows overwrite
     * the state. Interstitials report load-time durations and rewards report show-time durations.
     * The other two types report none.
     */
    protected fun muteOnShowAds(network: String, adType: AdType, unit: String?, mediation: String? = null) {
        if (showing) Logger.recordException(MonetizeException("isShowing:$showing on muteOnShowAds (false is expected) network:$network adType:$adType unit:$unit mediation:$mediation"))

        updateState(true)

        // These whens are expressions without an else branch. Adding a value to AdType will not
        // compile until both of them handle it.
        val globalDurationTime = when (adType) {
            AdType.Interstitial -> globalLoadDuration
            AdType.Reward -> globalShowDuration
            AdType.RewardedInterstitial -> null
            AdType.AppOpenAd -> null
        }
        reportImpression(network, adType, globalDurationTime)

        val durationTime = when (adType) {
            AdType.Interstitial -> loadDurationMs
            AdType.Reward -> showDurationMs
            AdType.RewardedInterstitial -> null
            AdType.AppOpenAd -> null
        }
        reportAdShown(network, mediation, adType, unit, durationTime)

        // The listener is notified only after both analytics events are sent.
        _adsMuteController.onAdDismissed()

        // Clearing here ends one timing cycle. The shared globals are reset for every network, but
        // only this instance's own timers are reset.
        globalLoadStart = null
        globalLoadDuration = null
        loadStartNanos = null
        loadDurationMs = null

        globalShowStart = null
        globalShowDuration = null
        showStartNanos = null
        showDurationMs = null
    }

    protected abstract fun doLoadAd(activity: Activity, countDownLatch: CountDownLatch, onInterstitialAdLoadFailure: (String) -> Unit)

    // Parses comma-separated "value:weight" pairs and picks one value by weight
    fun pickRatioChoice(intRatio: String): Int? {
        // Example: "3:2, 5:1" gives keys [3, 5] and ratios "2:1:", whose trailing colon
        // pickWeightedType strips, so 3 is chosen twice as often as 5. A part without a colon is
        // skipped silently. A non-numeric key is logged and skipped. A non-numeric weight becomes
        // 1. Empty input leaves no types, so null comes back after a logged exception.
        val parts = intRatio.trim().removePrefix(",").removeSuffix(",").split(",")
        val allTypes = arrayListOf<Int>()
        var ratios = ""

        for (part in parts) {
            val pair = part.trim().removePrefix(":").removeSuffix(":").split(":")
            if (pair.size > 1) {
                val key = pair[0].toIntOrNull()
                if (key != null) {
                    val value = pair[1].toIntOrNull() ?: 1
                    allTypes += key
                    ratios += "$value:"
                } else {
                    Logger.recordException(MonetizeException("getInt can't parse: $intRatio"))
                }
            }
        }

        return pickWeightedType(allTypes.toTypedArray(), ratios)
    }

    /**
     * nowNanos must come from System.nanoTime to match the stored starts. Integer division
     * truncates, so 1,999,999 ns becomes 1 ms, and a missing start leaves the duration null.
     */
    protected fun recordLoadDuration(nowNanos: Long) {
        globalLoadDuration = globalLoadStart?.let { ((nowNanos - it) / 1_000_000) }

        loadDurationMs = loadStartNanos?.let { ((nowNanos - it) / 1_000_000) }
    }

    /**
     * Unlike loadAd and showRewardAd, this touches no timers; the interstitial impression reports
     * the load duration recorded earlier.
     */
    fun showInterstitialAd(activity: Activity, onInterstitialAdLoadFailure: (String) -> Unit, onInterstitialAdPlayFailure: () -> Unit) {
        LauncherBase.getMainHandler().post {
            doShowInterstitial(activity, onInterstitialAdLoadFailure, onInterstitialAdPlayFailure)
        }
    }

    protected abstract fun doShowInterstitial(activity: Activity, onInterstitialAdLoadFailure: (String) -> Unit, onInterstitialAdPlayFailure: () -> Unit)

    /**
     * Public and not posted, so the caller chooses the thread it runs on.
     */
    abstract fun doShowBanner(activity: Activity, showTestModeToast: Boolean, consentStatus: ConsentStatus)

    protected fun recordShowDuration(nowNanos: Long) {
        globalShowDuration = globalShowStart?.let { ((nowNanos - it) / 1_000_000) }
        showDurationMs = showStartNanos?.let { ((nowNanos - it) / 1_000_000) }
    }

    /**
     * LoadTime is added only when a duration exists, and is passed through toCountRange rather
     * than sent as raw milliseconds.
     */
    private fun reportImpression(network: String, adType: AdType, durationMs: Long?) {
        val formattedNetwork = if (network.isNotEmpty()) network.replaceFirstChar { it.uppercase() } else network
        val properties = mutableMapOf<String, String>()
        properties["Network"] = formattedNetwork
        properties["AdType"] = adType.name
        properties["NetworkAdType"] = "${formattedNetwork}${adType.name}"
        durationMs?.let { properties["LoadTime"] = AdsEvent.companion.toCountRange(it) }
        AdsEvent.ADS_Impression.sendLibsAnalytics(properties)
    }

    /**
     * Keys are prefixed with the ad type. For example, Reward with unit "u1" and reason "NO_FILL"
     * gives AdTypeState "RewardFail", RewardFailUnit "u1" and RewardFailReason "NO_FILL".
     * Mediation falls back to "none", and the event is sent under the formatted network name.
     */
    private fun reportAdFailed(network: String, mediation: String?, adType: AdType, unit: String?, reason: String) {
        val formattedNetwork = if (network.isNotEmpty()) network.replaceFirstChar { it.uppercase() } else network
        val properties = mutableMapOf<String, String>()
        properties["AdTypeState"] = "${adType.name}Fail"
        properties["Mediation"] = mediation ?: "none"
        unit?.let { properties["${adType.name}FailUnit"] = it }
        properties["${adType.name}FailReason"] = reason
        AdsEvent.ADVERTS_.send(formattedNetwork, properties)
    }

    /**
     * This is the success counterpart of reportAdFailed. The Show suffix replaces Fail, and the
     * load time is keyed per ad type, e.g. "InterstitialLoadTime".
     */
    private fun reportAdShown(network: String, mediation: String?, adType: AdType, unit: String?, durationMs: Long?) {
        val formattedNetwork = if (network.isNotEmpty()) network.replaceFirstChar { it.uppercase() } else network
        val properties = mutableMapOf<String, String>()
        properties["AdTypeState"] = "${adType.name}Show"
        properties["Mediation"] = mediation ?: "none"
        unit?.let { properties["${adType.name}ShowUnit"] = it }
        durationMs?.let { properties["${adType.name}LoadTime"] = AdsEvent.companion.toCountRange(it) }
        AdsEvent.ADVERTS_.send(formattedNetwork, properties)
    }
}
