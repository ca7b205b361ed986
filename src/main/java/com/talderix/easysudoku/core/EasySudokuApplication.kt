/*
 * Bootstraps the app: onCreate installs a crash handler, initializes crash reporting and
 * analytics, builds the subclass-provided config and stage table, and sends an init event. The
 * play, property and puzzle stores, the ads config and the ads controller are each created on
 * first use by their getters and cached in nullable fields. awaitInitialization creates the three
 * stores on the IO dispatcher. The getters for those three stores and the ads config report an
 * exception when they first run on the main thread. initServices then opens preference stores,
 * remote config and the ad providers, choosing either the mediation or the direct provider set.
 * Subclasses supply the game config, the stage table and the ads config.
 */
package com.talderix.easysudoku.core

import android.content.Context
import android.os.Looper
import android.util.Log
import base.BaseApplication
import app.taldafen.TaldaFen
import app.debug.DebugOverlay
import game.GameStore
import app.game.PlayDataStore
import app.game.PuzzleData
import lanrivia.LanriViaManager
import app.installreferrer.InstallReferrerStore
import app.propertydata.PropertyData
import app.sudoku.util.DebugSettings
import adapter.applovin.AdMobMediationAltProvider
import adapter.applovin.AdMobMediationPrimeProvider
import adapter.applovin.AdMobProvider
import adapter.applovin.AppLovinProvider
import adapter.applovin.UnityAdsProvider
import ads.AdsAppConfig
import ads.AdCountListenerHolder
import ads.AdsConfig
import ads.AdsController
import ads.AdsControllerPrefs
import ads.AdsControllerPrefs as AdsSettingsStore
import ads.MaioCrashPrevent
import ads.MaioRatioDelivery
import ads.MaioPlayable
import ads.RewardPrefs
import zenvadex.SaveStore
import com.talderix.firebase.CrashReporter
import com.talderix.firebase.FirebaseIdPrefs
import com.talderix.firebase.SlowCallLogger
import logging.LogLevel
import game.config.GameConfig
import game.config.StageTable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale
import java.util.concurrent.CountDownLatch
import remoteconfig.RemoteConfig
import language.Language
import res.DebugFlags
import res.StringRes
import registry.ServiceRegistry
import startup.ServiceInitializer
import monitor.DebugMonitor
import crashinfo.InfoProvider

/**
 * Application base holding the ads and play data.
 */
abstract class EasySudokuApplication : BaseApplication() {

    /**
     * The companion and Companion fields expose this same object to Java callers under both names.
     */
    companion object AppCompanion {
        @JvmField val companion = this
        @JvmField val Companion = this
        /**
         * Captured when the class is first initialized; onCreate measures its preOnCreate time
         * from startNanoTime.
         */
        private val startTimeMillis = System.currentTimeMillis()
        private val startNanoTime = System.nanoTime()
        private lateinit var INSTANCE: EasySudokuApplication
        /**
         * INSTANCE is lateinit, so calling this before onCreate assigns it throws
         * UninitializedPropertyAccessException.
         */
        fun getInstance(): EasySudokuApplication {
            return INSTANCE
        }
        /**
         * Non-throwing variant: before onCreate it returns null and reports an exception tagged
         * with the caller's label.
         */
        fun getInstanceIfInitialized(from: String): EasySudokuApplication?{
            if (::INSTANCE.isInitialized) {
                return INSTANCE
            }
            CrashReporter.reportException(Exception("getInstanceIfInitialized from-$from app:null"))
            return null
        }
        private fun logInfo(message: String) {
            CrashReporter.log(LogLevel.INFO, "App", message)
        }
        private fun logWtf(message: String) = Log.wtf("[AppLog]", message)
        fun getStartTimeMillis(): Long = startTimeMillis
    }


    /**
     * These five stay null until their getter first runs; crashInfo, logPlayStatistics and
     * updateAdsInputs read the fields directly and never trigger creation.
     */
    private var playData: PlayDataStore? = null
    private var propertyData: PropertyData? = null
    private var puzzleData: PuzzleData? = null
    private var adsCfg: AdsConfig? = null
    private var adsController: AdsController? = null
    var payload: Pair<Int, Int>? = null
    /** Told when a cloud save has been restored on this device, or could not be; the renderer refreshes. */
    var onCloudLoaded: (() -> Unit)? = null
    var onCloudLoadFailed: (() -> Unit)? = null
    val locale: Locale = Locale.getDefault() ?: Locale.ROOT
    /**
     * Set in onCreate to five minutes before boot, for example 1,000,000 ms gives 700,000 ms;
     * changed elsewhere only through setLaunchTimeValue.
     */
    var launchTime: Long = 0L
        private set

    /**
     * Returns the cached store or builds it. The build time in whole milliseconds comes from
     * integer division, so 2,500,000 ns logs 2ms. Running on the main thread is reported but not
     * prevented.
     */
    fun getPlayData(): PlayDataStore {
        return playData ?: run {
            val t0 = System.nanoTime()
            val s = PlayDataStore(this)
            playData = s
            val elapsed = (System.nanoTime() - t0) / 1_000_000
            val d = DebugSettings.status
            logInfo("PlayData init await:${elapsed}ms ${d.describe()}")
            if(d.isMainThread()){
                CrashReporter.reportException(
                    IllegalAccessException("App.playData init await is called in MainThread:${d.describe()}"))
            }
            // Statistics are sent only if propertyData already exists when the posted coroutine
            // runs.
            logPlayStatistics()
            s
        }
    }

    fun getPropertyData(): PropertyData {
        return propertyData ?: run {
            val t0 = System.nanoTime()
            val s = PropertyData(this)
            propertyData = s
            // Once the store exists, AdCountListenerHolder is pointed at it as its listener.
            AdCountListenerHolder.INSTANCE.setListener(s)
            val elapsed = (System.nanoTime() - t0) / 1_000_000
            val d = DebugSettings.status
            logInfo("PropertyData init await:${elapsed}ms ${d.describe()}")
            if(d.isMainThread()){
                CrashReporter.reportException(
                    IllegalAccessException("App.propertyData init await is called in MainThread:${d.describe()}"))
            }
            s
        }
    }

    fun getPuzzleData(): PuzzleData {
        return puzzleData ?: run {
            val t0 = System.nanoTime()
            val s = PuzzleData(this)
            puzzleData = s
            val elapsed = (System.nanoTime() - t0) / 1_000_000
            val d = DebugSettings.status
            logInfo("PuzzleData init await:${elapsed}ms ${d.describe()}")
            if(d.isMainThread()){
                CrashReporter.reportException(
                    IllegalAccessException("App.puzzleData init await is called in MainThread:${d.describe()}"))
            }
            s
        }
    }

    /**
     * Delegates construction to the subclass through createAdsCfg; getAdsController, initServices
     * and resetAdsController all go through this getter.
     */
    fun getAdsCfg(): AdsConfig {
        return adsCfg ?: run {
            val t0 = System.nanoTime()
            val s = createAdsCfg(this)
            adsCfg = s
            val elapsed = (System.nanoTime() - t0) / 1_000_000
            val d = DebugSettings.status
            logInfo("AdsCfg init await:${elapsed}ms ${d.describe()}")
            if(d.isMainThread()){
                CrashReporter.reportException(
                    IllegalAccessException("App.adsCfg init await is called in MainThread:${d.describe()}"))
            }
            s
        }
    }

    /**
     * May create the ads config first through getAdsCfg; unlike the other getters it does not
     * check the thread.
     */
    fun getAdsController(): AdsController {
        return adsController ?: run {
            val t0 = System.nanoTime()
            val s = AdsController(this, getAdsCfg())
            adsController = s
            val elapsed = (System.nanoTime() - t0) / 1_000_000
            val d = DebugSettings.status
            logInfo("AdsController init await:${elapsed}ms ${d.describe()}")
            s
        }
    }

    /**
     * Assigned in onCreate from the abstract factories; reading either before then throws.
     */
    lateinit var diContainer: GameConfig
    lateinit var levelContainer: StageTable

    override fun onCreate() {
        val t0 = System.nanoTime()
        super.onCreate()
        val t1 = System.nanoTime()
        // The previous default handler is passed in so the platform behaviour still runs after
        // CrashHandler.
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(defaultHandler, this))
        // Assigned after super.onCreate, so getInstance would still throw during the base class's
        // onCreate.
        INSTANCE = this
        // Alpha wins if both flags are set; release is used only when neither is.
        val buildType = if (DebugFlags.isAlpha) {
            CrashReporter.BuildType.ALPHA
        } else if (DebugFlags.isBeta) {
	    CrashReporter.BuildType.BETA
	} else {
            CrashReporter.BuildType.RELEASE
        }
        val info = object : InfoProvider {
            override val context: Context
                get() = this@EasySudokuApplication.applicationContext

            // Computed each time it is read, so a crash report shows NotReady placeholders for any
            // store not yet created.
            override val crashInfo: String
                get() {
                    val pd = playData
                    val cg = pd?.countStarredGamesOrNull() ?: "PlayDataNotReady"
                    val prop = propertyData?.describe() ?: "|PropertyData:NotReady"
                    val d = DebugSettings.status
                    val td: String = d.getInstallTimeUtc(this@EasySudokuApplication.applicationContext)
                    val ir = InstallReferrerStore.getInstance(this@EasySudokuApplication.applicationContext)
                        .describe()
                    return "NumberOfClearedGames:$cg$prop|Info.InstallTimeUTC:$td$ir"
                }

        }
        // The last argument forwards the reporter's own events to AnalyticsEvent.
        CrashReporter.initialize(buildType, 240902,
            info)
        { libsEvent, params ->
            AnalyticsEvent.Companion.track(libsEvent, params)
        }
	// t0 to t3 split boot time into pre-onCreate, super.onCreate, logging setup and the remaining
	// creation.
	val t2 = System.nanoTime()
        ServiceRegistry.register(ServiceInitializer())
        diContainer = createDiContainer(this.applicationContext)
        levelContainer = createLevelContainer()
        if (DebugFlags.isAlpha) {
            DebugMonitor.start()
        }
        if (DebugFlags.isDebug) {
            DebugOverlay(this.applicationContext)
        }
        launchTime = System.currentTimeMillis() - 5 * 60 * 1000
        InstallReferrerStore.getInstance(this@EasySudokuApplication.applicationContext)
        val localeCode = Language.load(this.applicationContext).code
        val d = DebugSettings.status
        val td = d.getInstallTimeMillis(this.applicationContext)
        val analyticsParams = mutableMapOf<String, String>()
        analyticsParams["API"] = d.api
        analyticsParams["AppVer"] = "240902"
        analyticsParams["CountryCode"] = locale.country
        analyticsParams["LanguageCode"] = localeCode
        // The install date goes to analytics and crash keys only when the install time is known.
        td?.let { _td -> analyticsParams["InstallDateTYO"] = _td.toLong().toString() }
        AnalyticsEvent.APP_Init.send(analyticsParams)
        CrashReporter.setCustomKey("CountryCode", locale.country)
        CrashReporter.setCustomKey("LanguageCode", localeCode)
        td?.let { _td -> CrashReporter.setCustomKey("InstallDateTYO", _td.toLong()) }
        logWtf("--- $packageName buildType:$buildType $analyticsParams ---")
	val t3 = System.nanoTime()
	// Each part converts nanoseconds to milliseconds, for example t0 - startNanoTime of
	// 150,000,000 gives preOnCreate:150ms.
	val s = " preOnCreate:${(t0 - startNanoTime) / 1_000_000}ms superOnCreate:${(t1 - t0) / 1_000_000}ms initLogging:${(t2-t1)/1_000_000}ms create:${(t3 - t2) / 1_000_000}ms"
	val bt = (t3 - startNanoTime) / 1_000_000L
        logInfo("onCreate END bootUp:${bt}ms$s")
	// The slow-call check receives the whole boot time measured from class initialization.
	SlowCallLogger.INSTANCE.logIfSlow(this.javaClass, bt, "onCreate END bootUp:${bt}ms$s")
    }

    /**
     * Every getAdsCfg call after the first returns the same cached config. The first call builds
     * it on the calling thread.
     */
    fun initServices() {
        // init SettingsStore
        SettingStore.Companion.get(this)
        ReviewSettingStore.Companion.get(this)
        GameStore.init(this)
        FirebaseIdPrefs.companion.obtain(this)
        SaveStore.init(this)
        // AdsControllerPrefs
        AdsControllerPrefs.getOrCreate(this)
        RewardPrefs.companion.getOrCreate(this)
        AdsSettingsStore.getOrCreate(this)
        // RemoteConfig
        RemoteConfig.load(this)
        // LanriVia
        LanriViaManager.init(this)
        // Ads Providers
        AdsAppConfig.getOrCreate(this,getAdsCfg())
        MaioCrashPrevent.companion.getOrCreate(this,getAdsCfg())
        // if mediation mode, load AdMob specific initializations.
        if(AdsAppConfig.getOrCreate(this,getAdsCfg()).isMediationArmed()) {
            AdMobMediationPrimeProvider.companion.getOrCreate(this,getAdsCfg())
            AdMobMediationAltProvider.companion.getOrCreate(this,getAdsCfg())
        } else {
            AdMobProvider.companion.getOrCreate(this,getAdsCfg())
            UnityAdsProvider.getInstance(this,getAdsCfg())
        }
        // AppLovin works in mediation and direct mode
        AppLovinProvider.companion.getOrCreate(this,getAdsCfg())
        // remaining providers
        MaioPlayable.getOrCreate(this,getAdsCfg())
        MaioRatioDelivery.companion.getOrCreate(this,getAdsCfg())
    }

    /** Opens the play, property and puzzle stores off the main thread, where their first use belongs. */
    suspend fun awaitInitialization() = withContext(Dispatchers.IO) {
        // getPlayData posts its statistics before propertyData is created here. Whether both
        // stores exist when that coroutine runs depends on timing, and if either is missing only
        // an info line is logged.
        getPlayData()
        getPropertyData()
        getPuzzleData()
    }

    /**
     * Sends statistics only when both stores exist, and otherwise logs which one is missing. Each
     * call launches on a new main-thread scope that is never cancelled.
     */
    fun logPlayStatistics() {
        CoroutineScope(Dispatchers.Main).launch {
            playData?.let { ps ->
                propertyData?.let { pd ->
                    val params = mutableMapOf<String,String>()
                    params["ClearedGames"] = ps.countStarredGames().toString()
                    params["ClearedGamesNet"] = ps.countClearedGamesExcludingTutorial().toString()
                    params["Star"] = pd.getStars().toString()
                    params["IabPurchaser"] = pd.getIabStatus().name
                    params["RemoveAds"] = pd.isReady().toString()
                    params["InterstitialAdCount"] = pd.totalInterstitialCount().toString()
                    params["RewardAdCount"] = pd.totalRewardCount().toString()
                    params["AppOpenAdCount"] = pd.getAppOpenAdCount().toString()
                    AnalyticsEvent.PLAYING_Statistics.send(params)
                } ?: logInfo("${AnalyticsEvent.PLAYING_Statistics} property data is null")
            } ?: logInfo("${AnalyticsEvent.PLAYING_Statistics} play data is null")
        }
    }

    /**
     * Does nothing until the controller exists. Counts from a store not yet created are passed as
     * null.
     */
    fun updateAdsInputs() {
        CoroutineScope(Dispatchers.Main).launch {
            val ac = adsController ?: return@launch
            val pv = playData?.countClearedGamesExcludingTutorial()
            val iv = propertyData?.totalInterstitialCount()
            val pa = propertyData?.isReady()
            ac.saveRemoveAdsStatus(clearedGames = pv, interstitialAdCount = iv, removedAds = pa)
        }
    }

    abstract fun createDiContainer(context: Context): GameConfig

    abstract fun createLevelContainer(): StageTable

    /**
     * Called only from getAdsCfg, and only once while the cached config exists.
     */
    abstract fun createAdsCfg(context: Context): AdsConfig

    /**
     * The public route to change launchTime, whose own setter is private.
     */
    fun setLaunchTimeValue(newValue: Long) {
        launchTime = newValue
    }

    /**
     * Handles only the first crash, guarded by the volatile flag. It logs the error and shows a
     * message from an IO worker that gets its own Looper. Looper.loop then blocks that worker. The
     * finally block always hands the exception to the previous handler, if there is one, even when
     * logging throws.
     */
    class CrashHandler(private val defaultHandler: Thread.UncaughtExceptionHandler?, private val application: EasySudokuApplication) : Thread.UncaughtExceptionHandler
    {
        @Volatile
        private var handlingCrash = false
        override fun uncaughtException(thread: Thread, ex: Throwable) {
            try {
                if(!handlingCrash) {
                    handlingCrash = true
                    TaldaFen.logError("Uncaught Exception",ex)
                    CoroutineScope(Dispatchers.IO).launch {
                       Looper.prepare()
                       AlphaTestBase.showMessage(
                          application.applicationContext,
                          StringRes.crashMessage
                       )
                       Looper.loop()
                    }
                 }
            } finally {
                 defaultHandler?.uncaughtException(thread, ex)
            }
        }
    }

    /**
     * Drops the cached controller and gives the config a fresh latch with count one before
     * rebuilding, so the new controller is constructed after the new latch is in place.
     */
    fun resetAdsController() {
        adsController = null
        getAdsCfg().setLoadLatch(CountDownLatch(1))
        getAdsController()
    }
}
