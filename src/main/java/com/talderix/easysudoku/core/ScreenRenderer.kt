/*
 * Builds every screen of the sudoku interface in the constructor and wires their touch listeners
 * to one another. After construction it is the callback target for billing, ads, cloud sync and
 * game events. Most navigation calls setCurrentScreen on the screen being left, which hides every
 * other non-overlay screen; that screen is then hidden and the next one shown, with shopScreen and
 * navigateScreen collapsed or expanded around the change. Interstitial ads take two steps:
 * onGameLevelCleared calls loadInterstitialAds, which locks the screen and stores a one-count
 * latch, and showAdsInterstitial later waits on that latch on its own thread before showing the ad
 * and unlocking. Consent and game services live in lateinit fields, so requestConsentInfoUpdate
 * and setGameServices must run before any handler that reads them.
 */
package com.talderix.easysudoku.core

import android.app.Activity
import android.graphics.Typeface
import android.view.MotionEvent
import anim.Animations
import res.DebugFlags as AppConfig
import res.StringRes as Strings
import billing.BillingController
import app.ads.AdsListener
import zenvadex.FailureListener as BillingResultListener
import callback.OnThemeColorListener
import com.talderix.easysudoku.core.GameConfig as ThemeColor
import cloud.CloudGameDataContainer
import cloud.SyncListener as CloudSyncListener
import com.talderix.MyException
import com.talderix.MyFatalException
import com.talderix.easysudoku.splash.SplashScreenActivity
import com.talderix.firebase.CrashReporter as FirebaseHelper
import com.google.ads.consent.ConsentStatus
import remoteconfig.RemoteConfig
import app.consent.ConsentManager
import app.consent.TcfConsentChecker
import debugtools.TestListener
import app.debug.DebugOverlay as TestOverlay
import debugtools.TestScreen
import app.clear.DialogScreen
import app.clear.ReferrerSource as HouseAdOrigin
import app.clear.MessageScreen as MessageDialog
import app.clear.SpinnerScreen as ProgressMarker
import app.clear.PurchaseScreen as RewardDialog
import feedback.ClickFeedback
import sound.VolumeSetting as FeedbackLevel
import feedback.FeedbackSettings
import numeric.NumericType as FontType
import app.game.GameEffect as GameClear
import app.game.GameScreen
import zenvadex.CloudData as CloudDataContainer
import zenvadex.GameServices
import zenvadex.GameServicesListener as SignInState
import zenvadex.SyncDirection as SyncMethod
import games.SyncSelectorListener
import games.SyncUiListener
import app.installreferrer.InstallReferrerStore as InstallInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import language.Language
import text.VerticalAlign as Alignment
import level.GameLevel as Level
import level.LevelScreen
import level.LevelTile
import logging.LogLevel
import navigate.LevelToggleButton
import navigate.NavigateButton
import navigate.NavigateScreen
import notice.Notice
import app.ui.stats.StatsScreen as OpeningScreen
import app.scroll.InsetSprite as RectPart
import part.ScalablePart
import progress.CheckProgressScreen
import progress.HintProgressScreen
import progress.LoadingLayer
import progress.SolveProgressScreen
import app.sudoku.model.NumLock as AssistMode
import game.GameStore as RecordStore
import app.sudoku.model.StarRating as Stars
import app.sudoku.model.DigitColor
import render.BaseScreen
import reward.LockMessage
import reward.RewardScreen
import screen.GlyphScreen
import app.view.ScreenGroup
import shop.ShopScreen
import sound.SoundEffect.Companion as SoundManager
import app.gamedata.SudokuCell as GameLevel
import app.gamedata.GameLevelScreen
import ads.AdsAppConfig
import app.propertydata.IabItem
import app.taldafen.TaldaFen
import propertydata.IabListener as OnBoughtIABItemListener
import feedback.FeedbackView
import app.atlas.Textures
import touch.CellSelectListener
import touch.TouchHandler
import toast.Toaster
import toast.Toaster as UserMessage
import com.talderix.easysudoku.core.SettingStore.Companion as Storage
import app.sudoku.util.DebugSettings as DeviceInfo
import app.sudoku.util.BillingMessages as Utils
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The renderer implements the billing, ads, sync and game listener interfaces itself, so each
 * override below runs when one of those services reports back. screenWidth and screenHeight size
 * every screen and part built in init.
 */
class ScreenRenderer(
    activity: Activity,
    lang: Language,
    screenWidth: Int,
    screenHeight: Int,
    feedbackListener: FeedbackView.FeedbackCallback,
    myTextViewListener: WebNoticeView.WebNoticeCallback,
    onBoughtIABItemListener: OnBoughtIABItemListener
) : BaseScreen(activity), BillingController.BillingListener,
    AdsListener,
    BillingResultListener,
    SyncUiListener,
    SyncSelectorListener, CloudSyncListener, GameScreen.GameListener {
    /**
     * Set only by setGameServices. The leaderboard buttons, the settings dialog, onSync and
     * onRequestUpdateForSync all read it, and reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _gameServices: GameServices
    /**
     * Holds the last GameLevel tapped in gameLevelScreen. Only the debug clear-dialog and
     * interstitial tests read it, and both stop with a toast while it is null.
     */
    private var currentGameLevel: GameLevel? = null
    /**
     * Holds the coroutine that screenLock starts for an ads-break lock. Every screenLock call,
     * lock or unlock, first cancels it if it is still active.
     */
    private var adsBreakJob: Job? = null
    /**
     * Assigned in requestConsentInfoUpdate and read by updateConsentInfo and
     * forceTheFormToBeDisplayed, so a privacy form request made before that call throws.
     */
    private lateinit var googleMobileAdsConsentManager: ConsentManager
    /**
     * One-count latch created by loadInterstitialAds and handed to the ads controller.
     * showAdsInterstitialTask waits on it and clears it. onInterstitialAdLoadFailure counts it
     * down, so a failed load ends the wait early.
     */
    private var adsInterstitialLatch: CountDownLatch? = null
    /**
     * System.nanoTime at the interstitial request. Once the latch opens, it is used to log the
     * full load-to-show duration.
     */
    private var adsRequestStartNanos: Long = 0L
    /**
     * True when the install time is even. For those users, onGameLevelCleared shows no
     * interstitial until ten non-tutorial games are cleared.
     */
    private val abTestEven: Boolean
    private val typeface: Typeface
    private val languageType: FontType
    private val gameScreen: GameScreen
    private val loadingScreen: ScreenGroup
    private val gameLevelScreen: GameLevelScreen
    private val levelScreen: LevelScreen
    private val openingScreen: OpeningScreen
    private val shopScreen: ShopScreen
    private val navigateScreen: NavigateScreen
    private val progressScreen: CheckProgressScreen
    private val progressScreenB: HintProgressScreen
    private val progressScreenC: SolveProgressScreen
    private val cloudLoadProgressScreen: ScreenGroup
    private val zenvaDexProgressScreen: ScreenGroup
    private val overlayScreen: ScreenGroup
    private val screenLockGroup: ScreenGroup
    private val rewardScreen: RewardScreen
    private val levelSelectLayer: LoadingLayer
    private val loadingLayer: LoadingLayer
    private val dialogScreen: DialogScreen
    private var debugScreen: ScreenGroup? = null
    /**
     * Every callback below is assigned at the end of init, after all screens exist, because each
     * one touches screens or the dialog.
     */
    private val onCloudLoaded: () -> Unit
    private val onCloudLoadFailed: () -> Unit
    private val onRewardedLifeEarned: () -> Unit
    private val onRewardedJewelEarned: (Int) -> Unit
    private val onRewardedAdFailure: (String) -> Unit
    private val onAdsError: (String, String) -> Unit
    /**
     * Computed by LevelSizeSupplier on first read and then cached. It sets the jewel amount for
     * the rewarded interstitial and for the debug reward animation.
     */
    private val rewardedJewelAmount: Int by lazy(LevelSizeSupplier)
    private val onInterstitialAdLoadFailure: (String) -> Unit
    private val onInterstitialAdShown: () -> Unit

    init {
        val installTime = DeviceInfo.installTimeMillis(activity)
        // Users are split by the parity of the install time: 1001 gives false and 1002 gives true.
        abTestEven = installTime % 2L == 0L
        val installVersion = InstallInfo.getInstance(activity).installVersion
        // installVersionNo keeps only the text after the last dot, so "a.b.c" gives "c". A null
        // version leaves both values null, and toString then sends them as the text "null".
        val installVersionNo = installVersion?.split(".")?.let {
            it.last()
        }
        AnalyticsEvent.ZONING_AB_TEST_AdStartPoint.send(LinkedHashMap<String, String>().apply {
            put("InstallVersion", installVersion.toString())
            put("InstallVersionNo", installVersionNo.toString())
            put("AppVer", "240902")
            put("InstallTimeEpoch", installTime.toString())
            put("AdNotShowUntil_10Cleared", abTestEven.toString())
        })
        // t1 to t12 mark each construction step. Their differences are divided by 1,000,000 and
        // truncated, then logged in milliseconds at the end of init, so 2,499,999 ns is logged as
        // 2ms.
        val t1: Long = System.nanoTime()
        // Sounds are cleared and then loaded again for this activity; pause unloads them.
        SoundManager.unloadAll()
        SoundManager.loadAll(activity)
        typeface = Storage.loadTypeface(activity, "NotoSans-Regular.ttf")
        // The identity check selects the Arabic glyph set only for Language.ar; every other
        // language uses the standard set. The result is passed to the game, shop, reward and
        // level-loading code.
        languageType = if (lang === Language.ar) {
            FontType.ARABIC
        } else {
            FontType.STANDARD
        }
        // barH is one fifth of the width, truncated. For a width of 1082 it is 216, and the 2
        // leftover pixels become the padding computed below.
        val barH = screenWidth / 5
        logInfo("screen:$screenWidth/$screenHeight barH:$barH")
        val scope = CoroutineScope(Dispatchers.Default)
        // the dialog screen is built in the background while the other screens are made
        val dialogScreenDeferred = scope.async {
            createLevelScreenState(
                activity, this@ScreenRenderer, lang, screenWidth, screenHeight, barH,
                feedbackListener, myTextViewListener, onBoughtIABItemListener
            )
        }
        val t2: Long = System.nanoTime()
        // pad spreads the leftover width over ten half-gaps, one on each side of the five bottom
        // buttons. For width 1082, pad is 0.2, offy is 108.2 and gap is 216.4, so the buttons sit
        // at 108.2, 324.6, 541.0, 757.4 and 973.8; off2 is 129.6, their shared second coordinate.
        val pad: Float = (screenWidth - barH * 5).toFloat() / 10
        val jpr = barH.toFloat()
        val offy = pad + jpr / 2
        val off2: Float = jpr / 2 * 1.2f
        // digitList is the back button. Its label is Strings.back, its arrow points right for
        // right-to-left languages and left otherwise, and its click goes to backListener.
        val digitList = NavigateButton(
            activity, screenWidth, screenHeight, offy, off2, barH, typeface, Strings.back,
            arrayOf(
                if (lang.isRtl) {
                    Textures.companion.common.arrowRight
                } else {
                    Textures.companion.common.arrowLeft
                }
            )
        )
        digitList.setIconScale(0.64f)
        digitList.setLabelAlignment(Alignment.BOTTOM)
        val gap: Float = 2f * pad + jpr
        var x: Float = offy + gap
        // noteList only shows a toast of Strings.note when tapped.
        val noteList = NavigateButton(
            activity, screenWidth, screenHeight, x, off2, barH, typeface, Strings.note,
            arrayOf(Textures.companion.common.dialogIcon)
        )
        noteList.setIconScale(0.64f)
        noteList.setLabelAlignment(Alignment.BOTTOM)
        x += gap
        // cellList is a level toggle labelled Strings.sound that starts at FeedbackLevel.HIGH.
        // Tapping it opens the settings dialog, and DefaultPresetAction(cellList) is given to the
        // dialog as its icon updater.
        val cellList = LevelToggleButton(
            activity, screenWidth, screenHeight, x, off2, barH, typeface, Strings.sound,
            FeedbackLevel.HIGH
        )
        cellList.setIconScale(0.64f)
        cellList.setLabelAlignment(Alignment.BOTTOM)
        x += gap
        // bgList starts at the stored vibration level, and each tap applies
        // FeedbackSettings.nextVibrationLevel() through onBgListToggle.
        val bgList = LevelToggleButton(
            activity, screenWidth, screenHeight, x, off2, barH, typeface, Strings.vibration,
            FeedbackSettings.vibrationLevel()
        )
        bgList.setIconScale(0.64f)
        bgList.setLabelAlignment(Alignment.BOTTOM)
        // drawList sits one gap to the right of bgList and opens the share dialog with a screen
        // capture.
        val drawList = NavigateButton(
            activity, screenWidth, screenHeight, x + gap, off2, barH, typeface, Strings.draw,
            arrayOf(Textures.companion.common.shareRegion)
        )
        drawList.setIconScale(0.64f)
        drawList.setLabelAlignment(Alignment.BOTTOM)
        val onCellListToggle: () -> Unit = DefaultPresetAction(cellList)
        val onBgListToggle: () -> Unit = { bgList.applyPreset(FeedbackSettings.nextVibrationLevel()) }
        // The same five button instances go to gameScreen here, in the order back, note, sound,
        // vibration, share, and to navigateScreen below, so one set of buttons serves both
        // screens.
        gameScreen = GameScreen(
            activity,
            typeface,
            languageType,
            lang,
            screenWidth,
            screenHeight,
            barH,
            arrayOf(digitList, noteList, cellList, bgList, drawList)
        ).apply {
            setTouchEnabled(true)
            setVisible(false)
            setGameListener(this@ScreenRenderer)
        }
        val t3: Long = System.nanoTime()
        // overlayLoading becomes loadingScreen: a spinner group that consumes touches while
        // visible. showGameLevelScreen and showLevelScreen fade it in during loads.
        val overlayLoading = ScreenGroup(activity)
        val progressMarkerOnScreen = ProgressMarker(activity, screenWidth, screenHeight).apply {
            setStyle(ProgressMarker.Style.A_CLOCKWISE)
            setVisible(true)
            setColor(0xFF7E28)
            setSize(0.1f * screenWidth)
        }
        overlayLoading.addPart(progressMarkerOnScreen)
        overlayLoading.setTouchEnabled(true)
        overlayLoading.setVisible(false)
        overlayLoading.setConsumeTouch(true)
        loadingScreen = overlayLoading
        val t4: Long = System.nanoTime()
        gameLevelScreen = GameLevelScreen(activity, typeface, screenWidth, screenHeight, jpr)
        gameLevelScreen.setTouchEnabled(true)
        gameLevelScreen.setVisible(false)
        val t5: Long = System.nanoTime()
        levelScreen = LevelScreen(activity, typeface, screenWidth, screenHeight, jpr)
        levelScreen.setTouchEnabled(true)
        levelScreen.setVisible(false)
        val t6: Long = System.nanoTime()
        openingScreen = OpeningScreen(activity, typeface, lang, screenWidth, screenHeight, barH)
        openingScreen.setTouchEnabled(true)
        openingScreen.setVisible(false)
        val t7: Long = System.nanoTime()
        shopScreen = ShopScreen(activity, typeface, languageType, lang, screenWidth, screenHeight, barH)
        shopScreen.setTouchEnabled(true)
        shopScreen.setVisible(false)
        val t8: Long = System.nanoTime()
        navigateScreen = NavigateScreen(
            activity, digitList, noteList, cellList, bgList, drawList,
            screenWidth, screenHeight, barH, shopScreen
        ).apply {
            setTouchEnabled(true)
            setVisible(false)
        }
        val t9: Long = System.nanoTime()
        progressScreen = CheckProgressScreen(activity, screenWidth, screenHeight, gameScreen)
        progressScreen.setTouchEnabled(true)
        progressScreen.setVisible(false)
        progressScreenB = HintProgressScreen(activity, screenWidth, screenHeight, gameScreen)
        progressScreenB.setTouchEnabled(true)
        progressScreenB.setVisible(false)
        progressScreenC = SolveProgressScreen(activity, screenWidth, screenHeight, gameScreen)
        progressScreenC.setTouchEnabled(true)
        progressScreenC.setVisible(false)
        // cloudLoadProgressScreen, zenvaDexProgressScreen and overlayScreen each hold a single
        // spinner. They are toggled by cloudLoadScreenLock, localReflectingScreenLock and
        // setSyncProgressVisible respectively, and setCurrentScreen never changes them.
        cloudLoadProgressScreen = ScreenGroup(activity)
        val cloudLoadProgressMarkerOnScreen = ProgressMarker(activity, screenWidth, screenHeight).apply {
            setStyle(ProgressMarker.Style.A_DIM_COUNTER_CLOCKWISE)
            setVisible(true)
        }
        cloudLoadProgressScreen.addPart(cloudLoadProgressMarkerOnScreen)
        cloudLoadProgressScreen.setTouchEnabled(true)
        cloudLoadProgressScreen.setVisible(false)
        zenvaDexProgressScreen = ScreenGroup(activity)
        val zenvaDexProgressMarkerOnScreen = ProgressMarker(activity, screenWidth, screenHeight).apply {
            setStyle(ProgressMarker.Style.A_DIM_CLOCKWISE)
            setVisible(true)
        }
        zenvaDexProgressScreen.addPart(zenvaDexProgressMarkerOnScreen)
        zenvaDexProgressScreen.setTouchEnabled(true)
        zenvaDexProgressScreen.setVisible(false)
        overlayScreen = ScreenGroup(activity)
        val markerPlaceHolder = ProgressMarker(activity, screenWidth, screenHeight).apply {
            setStyle(ProgressMarker.Style.B_DIM_CLOCKWISE)
            setVisible(true)
        }
        overlayScreen.addPart(markerPlaceHolder)
        overlayScreen.setTouchEnabled(true)
        overlayScreen.setVisible(false)
        // screenLockGroup stacks a backdrop rectangle, a spinner and a LockMessage. screenLock
        // later finds each of these parts again by its class to restyle it.
        screenLockGroup = ScreenGroup(activity)
        screenLockGroup.addPart(
            RectPart(activity, 0.0f, screenHeight.toFloat(), screenWidth.toFloat(), 0.0f, 0.0f, 0.0f, 0.0f, 0.7f)
        )
        val screenLockMarkerOnScreen = ProgressMarker(activity, screenWidth, screenHeight).apply {
            setVisible(true)
            setSize(0.1f * screenWidth)
            setAlpha(0.8f)
        }
        screenLockGroup.addPart(screenLockMarkerOnScreen)
        val lockScreenDialog = LockMessage(activity, typeface, screenWidth, screenHeight)
        screenLockGroup.addPart(lockScreenDialog)
        screenLockGroup.setTouchEnabled(true)
        screenLockGroup.setVisible(false)
        rewardScreen =
            RewardScreen(activity, typeface, languageType, lang, screenWidth, screenHeight)
                .apply {
                    setTouchEnabled(true)
                    setVisible(false)
                }
        // Every ScalablePart of levelSelectLayer starts at full scale and the layer stays hidden.
        // loadingLayer starts visible with touch off, and onTextureLoad later starts it.
        levelSelectLayer = LoadingLayer(activity, screenWidth, screenHeight)
        for (part in levelSelectLayer) {
            if (part is ScalablePart) {
                part.setScale(1.0f)
            }
        }
        levelSelectLayer.setTouchEnabled(true)
        levelSelectLayer.setVisible(false)
        loadingLayer = LoadingLayer(activity, screenWidth, screenHeight)
        loadingLayer.setTouchEnabled(false)
        loadingLayer.setVisible(true)
        val t10: Long = System.nanoTime()
        // runBlocking waits here for the dialog screen built in the background, so the constructor
        // cannot finish without it. The awaited value is cast to DialogScreen, which throws
        // ClassCastException if it is any other type.
        dialogScreen = runBlocking { runSuspendingAction(dialogScreenDeferred) as DialogScreen }
        val t11: Long = System.nanoTime()
        dialogScreen.setTouchEnabled(true)
        dialogScreen.setVisible(false)
        // The dialog needs gameScreen's board, number pad and toolbar, so this wiring runs only
        // after both screens exist. gameScreen then receives the dialog back through
        // setDialogScreen.
        dialogScreen.setControlListeners(gameScreen, gameScreen.gameBoard(), gameScreen.numberPad(), gameScreen.toolbar())
        dialogScreen.updateNavigationSeVolumeButtonIcon = onCellListToggle
        dialogScreen.updateNavigationAdsVolumeButtonIcon = GraphicsPresetAction(bgList)
        dialogScreen.setOnSyncCloudUserListener(this)
        gameScreen.setDialogScreen(dialogScreen)
        // Each screen is registered with the base renderer here. Among them, the bars and overlay
        // groups are the ones that setCurrentScreen leaves untouched.
        addScreen(gameScreen)
        addScreen(overlayLoading)
        addScreen(gameLevelScreen)
        addScreen(levelScreen)
        addScreen(openingScreen)
        addScreen(shopScreen)
        addScreen(navigateScreen)
        addScreen(dialogScreen)
        addScreen(progressScreen)
        addScreen(progressScreenB)
        addScreen(progressScreenC)
        addScreen(cloudLoadProgressScreen)
        addScreen(zenvaDexProgressScreen)
        addScreen(overlayScreen)
        addScreen(screenLockGroup)
        addScreen(rewardScreen)
        addScreen(levelSelectLayer)
        addScreen(loadingLayer)
        // gameScreen sends action codes. Codes 1 to 6 start and stop the check, hint and solve
        // progress screens in pairs. Code 7 makes gameScreen the visible screen, hiding
        // gameLevelScreen first if it was up, and then hides the shop and navigation bars without
        // collapsing them.
        gameScreen.setOnPartsListener(object : CellSelectListener {
            override fun onSelect(parts: TouchHandler, action: Int) {
                when (action) {
                    1 -> progressScreen.start()

                    2 -> progressScreen.stop()

                    3 -> progressScreenB.start()

                    4 -> progressScreenB.stop()

                    5 -> progressScreenC.start()

                    6 -> progressScreenC.stop()

                    7 -> {
                        if (gameLevelScreen.isVisible()) {
                            setCurrentScreen(gameLevelScreen)
                            gameLevelScreen.hide()
                            gameScreen.setVisible(true)
                        } else {
                            setCurrentScreen(gameScreen)
                        }
                        shopScreen.setCollapsed(false)
                        shopScreen.hide()
                        navigateScreen.setCollapsed(false)
                        navigateScreen.hide()
                    }
                }
            }
        })
        gameLevelScreen.setClickFeedback(ClickFeedback)
        // A tap on a GameLevel stores it in currentGameLevel. When isCompleted() is true, the
        // navigation bar is collapsed, and then a positive heart count opens the play dialog while
        // zero hearts opens the life dialog. Any other tap does nothing.
        gameLevelScreen.setOnPartsListener(object : CellSelectListener {
            override fun onSelect(parts: TouchHandler, action: Int) {
                if (parts is GameLevel) {
                    currentGameLevel = parts
                    if (parts.isCompleted()) {
                        if (EasySudokuApplication.getInstance().getPropertyData().refillState.hearts > 0) {
                            navigateScreen.setCollapsed(true)
                            navigateScreen.hide()
                            dialogScreen.showPlayDialog(parts, false, gameScreen.gameState())
                        } else {
                            navigateScreen.setCollapsed(true)
                            navigateScreen.hide()
                            dialogScreen.showLifeDialog(false, parts)
                        }
                    }
                }
            }
        })
        levelScreen.setClickFeedback(ClickFeedback)
        // Tapping a tile first makes levelScreen the only visible screen. The house-ad tile calls
        // showLanriViaDialog. An uncleared non-tutorial level, while no tutorial dialog is
        // showing, first asks about the tutorial; every other case loads the level at once.
        levelScreen.setOnPartsListener(object : CellSelectListener {
            override fun onSelect(parts: TouchHandler, action: Int) {
                setCurrentScreen(levelScreen)
                if (parts is LevelTile) {
                    val level: Level = parts.level()
                    if (level == Level.HOUSE_AD) {

                        dialogScreen.showLanriViaDialog(HouseAdOrigin.LevelScreen)

                    } else if (!EasySudokuApplication.getInstance().getPlayData().isCleared(level) && level != Level.TUTORIAL && !dialogScreen.isTutorialShowing()) {
                        // The first Runnable loads the chosen level and the second loads the
                        // tutorial; both hide the level list and bars before showGameLevelScreen.
                        // The skip label is read when the Runnable runs: Skip if the tutorial
                        // dialog has closed by then, Skip_NotAskNext if it is still showing.
                        dialogScreen.showTutorialDialog(
                            Runnable {
                                val markerOnScreen = gameLevelScreen.loadLevelAsync(level, typeface, languageType)
                                levelScreen.hide()
                                shopScreen.setCollapsed(true)
                                shopScreen.hide()
                                navigateScreen.setCollapsed(true)
                                navigateScreen.hide()
                                showGameLevelScreen(level, true, markerOnScreen, null)
                                logTutorialSkip(
                                    level,
                                    if (!dialogScreen.isTutorialShowing()) "Skip" else "Skip_NotAskNext"
                                )
                            },
                            Runnable {
                                val markerOnScreen = gameLevelScreen.loadLevelAsync(Level.TUTORIAL, typeface, languageType)
                                levelScreen.hide()
                                shopScreen.setCollapsed(true)
                                shopScreen.hide()
                                navigateScreen.setCollapsed(true)
                                navigateScreen.hide()
                                showGameLevelScreen(Level.TUTORIAL, true, markerOnScreen, null)
                                logTutorialSkip(level, "GoTutorial")
                            }
                        )
                    } else {
                        val markerOnScreen = gameLevelScreen.loadLevelAsync(level, typeface, languageType)
                        levelScreen.hide()
                        shopScreen.setCollapsed(true)
                        shopScreen.hide()
                        navigateScreen.setCollapsed(true)
                        navigateScreen.hide()
                        showGameLevelScreen(level, true, markerOnScreen, null)
                        // This branch is reached when the level is cleared, is the tutorial, or a
                        // tutorial dialog is already showing. An uncleared non-tutorial level logs
                        // TerminatedConfirmation, any cleared level logs TutorialCompleted, and an
                        // uncleared tutorial logs nothing.
                        val releaseRunnable: String? =
                            if (!EasySudokuApplication.getInstance().getPlayData().isCleared(level) && level != Level.TUTORIAL) {
                                "TerminatedConfirmation"
                            } else if (EasySudokuApplication.getInstance().getPlayData().isCleared(level)) {
                                "TutorialCompleted"
                            } else {
                                null
                            }
                        releaseRunnable?.let { logTutorialSkip(level, it) }
                    }
                }
            }
        })
        openingScreen.setClickFeedback(ClickFeedback)
        // The pulse indicator opens the level list, loading levels while the opening screen and
        // bars hide. The title caption opens the leaderboards through _gameServices. The sparkle
        // caption tries a rewarded interstitial and then opens the login bonus dialog.
        openingScreen.setOnPartsListener(object : CellSelectListener {

            override fun onSelect(parts: TouchHandler, action: Int) {
                val onCloseButton = openingScreen.getPulseIndicator()
                when {
                    parts === onCloseButton -> {
                        setCurrentScreen(openingScreen)
                        val deferred = levelScreen.loadLevels()
                        openingScreen.hide()
                        shopScreen.setCollapsed(true)
                        shopScreen.hide()
                        navigateScreen.setCollapsed(true)
                        navigateScreen.hide()
                        showLevelScreen(true, deferred, null)
                        openingScreen.reportStreak()
                    }

                    parts === openingScreen.getTitleCaption() -> {
                        _gameServices.showLeaderboards()
                    }
                    parts === openingScreen.getSparkleCaption() -> {
                        showRewardedInterstitial(AdTrigger.ShowFreeJewelDialogOpening)
                        navigateScreen.setCollapsed(true)
                        navigateScreen.hide()
                        dialogScreen.showLoginBonusDialog(openingScreen.isVisible())
                    }
                }
            }
        })
        shopScreen.setClickFeedback(ClickFeedback)
        // On the shop bar, the life button opens the life dialog and the jewel button opens the
        // store dialog; both are told whether the opening screen is visible. The game services
        // button opens the leaderboards.
        shopScreen.setOnPartsListener(object : CellSelectListener {
            override fun onSelect(parts: TouchHandler, action: Int) {
                val onCloseButton = shopScreen.lifeButton()
                when {
                    parts === onCloseButton -> {
                        navigateScreen.setCollapsed(true)
                        navigateScreen.hide()
                        dialogScreen.showLifeDialog(openingScreen.isVisible(), null)
                    }
                    parts === shopScreen.gameServicesButton() -> {
                        _gameServices.showLeaderboards()
                    }
                    parts === shopScreen.jewelButton() -> {
                        navigateScreen.setCollapsed(true)
                        navigateScreen.hide()
                        dialogScreen.showStoreDialog(openingScreen.isVisible())
                    }
                }
            }
        })
        // Only notices raised by dialogScreen itself are handled. The action code says which
        // dialog ended and which screen change follows.
        dialogScreen.setOnPartsListener(object : CellSelectListener {
            override fun onSelect(parts: TouchHandler, action: Int) {
                if (parts !== dialogScreen) {
                    return
                }
                when (action) {
                    // Code 1 returns to the level's game list. If the game is showing, its level
                    // is first selected in gameLevelScreen and the list replaces the game; either
                    // way the shop and navigation bars come back.
                    1 -> {
                        if (gameScreen.isVisible()) {
                            setCurrentScreen(gameScreen)
                            val level: GameLevel = gameScreen.gameLevel()
                            gameLevelScreen.selectLevel(level)
                            gameScreen.setVisible(false)
                            gameLevelScreen.show()
                        } else {
                            setCurrentScreen(gameLevelScreen)
                        }
                        shopScreen.show()
                        navigateScreen.show()
                    }

                    // Code 2 always leaves the game for its level's game list, selecting the
                    // game's level even when gameScreen is already hidden.
                    2 -> {
                        setCurrentScreen(gameScreen)
                        val level: GameLevel = gameScreen.gameLevel()
                        gameLevelScreen.selectLevel(level)
                        gameScreen.setVisible(false)
                        gameLevelScreen.show()
                        shopScreen.show()
                        navigateScreen.show()
                    }

                    // Code 3 goes back from the game to the level list while levels reload. The
                    // message Runnable is passed to showLevelScreen as its completion task. A
                    // tutorial game with any game still at NOT_YET gives no message; otherwise a
                    // game whose parent is null shows REACHED_LEVEL_END with the level's display
                    // name.
                    3 -> {
                        val level: GameLevel = gameScreen.gameLevel()
                        setCurrentScreen(gameScreen)
                        val deferred = levelScreen.loadLevels()
                        gameScreen.setVisible(false)
                        shopScreen.setCollapsed(true)
                        shopScreen.hide()
                        navigateScreen.setCollapsed(true)
                        navigateScreen.hide()
                        // tells that the last game of the level was cleared, except while the tutorial is unfinished
                        val anonymousRunnable1: Runnable? =
                            if (level.level == Level.TUTORIAL &&
                                gameLevelScreen.gameLevels.any { it.status == Stars.NOT_YET }
                            ) {
                                null
                            } else if (level.parent == null) {
                                Runnable {
                                    dialogScreen.showMessageDialog(
                                        MessageDialog.MessageContents.REACHED_LEVEL_END,
                                        level.level.getDisplayName(activity)
                                    )
                                }
                            } else {
                                null
                            }
                        showLevelScreen(true, deferred, anonymousRunnable1)
                    }

                    // Codes 4 and 5 reapply the stored booleans PrK1_B and PrK1_G, both false when
                    // unset, to the error highlight and the stats visibility.
                    4 -> {
                        gameScreen.setErrorHighlight(
                            Storage.preferences(activity.applicationContext).getBoolean("PrK1_B", false)
                        )
                    }

                    5 -> {
                        setStatsVisible(Storage.preferences(activity.applicationContext).getBoolean("PrK1_G", false))
                    }

                    // Code 6 restarts from the splash activity, and code 7 exits the app.
                    6 -> {
                        restartActivity(SplashScreenActivity::class.java)
                    }

                    7 -> {
                        exitApp()
                    }

                    // Code 8 brings the bars back only over the opening, level list or game list
                    // screens, expanded unless the opening screen is up. If the game is visible
                    // instead, a fatal exception is recorded and thrown in debug builds; otherwise
                    // both bars are hidden.
                    8 -> {
                        if (openingScreen.isVisible() || levelScreen.isVisible() || gameLevelScreen.isVisible()) {
                            shopScreen.setExpanded(!openingScreen.isVisible())
                            shopScreen.show()
                            navigateScreen.show()
                        }
                        if (gameScreen.isVisible()) {
                            val e = MyFatalException("onScreenChange DIALOG_END gameScreen is visible")
                            FirebaseHelper.recordException(e)
                            if (AppConfig.DEBUG) {
                                throw e
                            }
                            shopScreen.setVisible(false)
                            navigateScreen.setVisible(false)
                        }
                    }

                    // Code 9 always shows the shop bar. When the game is not visible, debug builds
                    // log and toast the mismatch and release builds record it.
                    9 -> {
                        shopScreen.show()
                        if (!gameScreen.isVisible()) {
                            val e = MyFatalException("onScreenChange SHOW_SHOP_SCREEN_ON_GAME_SCREEN gameScreen is NOT visible")
                            if (AppConfig.DEBUG) {
                                logError(e.toString())
                                Toaster.showText(activity, "called from dialog test?")
                            } else {
                                FirebaseHelper.recordException(e)
                            }
                        }
                    }

                    // Code 10 hides the shop bar only when gameScreen.isShopClosable() allows it.
                    10 -> {
                        if (gameScreen.isShopClosable()) {
                            shopScreen.setCollapsed(true)
                            shopScreen.hide()
                        }
                    }

                    // Code 11 locks the screen and opens the privacy options form; the unlock
                    // happens once updateConsentInfo runs the task. Code 12 tries a rewarded
                    // interstitial for the shop item dialog.
                    11 -> {
                        lockScreenForConsent()
                        forceTheFormToBeDisplayed { unlockScreenForConsent() }
                    }

                    12 -> {
                        showRewardedInterstitial(AdTrigger.ShowShopItemDialog)
                    }
                }
            }
        })
        // Serves both the navigation bar and the back button. The first visible screen in the
        // order opening, level list, game list, game decides the action. The opening screen asks
        // to quit, the level list returns to the opening screen, the game list reloads and returns
        // to the level list, and the game handles back itself.
        val backListener = object : CellSelectListener {
            override fun onSelect(parts: TouchHandler, action: Int) {
                if (openingScreen.isVisible()) {
                    dialogScreen.showQuitDialog()
                    shopScreen.setCollapsed(true)
                    navigateScreen.setCollapsed(true)
                    shopScreen.hide()
                    navigateScreen.hide()
                } else if (levelScreen.isVisible()) {
                    setCurrentScreen(levelScreen)
                    levelScreen.hide()
                    openingScreen.show()
                    shopScreen.setExpanded(false)
                    shopScreen.hide()
                    navigateScreen.hide()
                    // debugScreen exists only in debug builds; it reappears together with the
                    // opening screen.
                    debugScreen?.setVisible(true)
                } else if (gameLevelScreen.isVisible()) {
                    setCurrentScreen(gameLevelScreen)
                    val deferred = levelScreen.loadLevels()
                    gameLevelScreen.hide()
                    shopScreen.setCollapsed(true)
                    shopScreen.hide()
                    navigateScreen.setCollapsed(true)
                    navigateScreen.hide()
                    showLevelScreen(true, deferred, null)
                } else if (gameScreen.isVisible()) {
                    gameScreen.onBackPressed()
                }
            }
        }
        navigateScreen.setOnPartsListener(backListener)
        digitList.setClickFeedback(ClickFeedback)
        digitList.setOnClickListener(backListener)
        noteList.setClickFeedback(ClickFeedback)
        noteList.setOnClickListener(object : CellSelectListener {
            override fun onSelect(parts: TouchHandler, action: Int) {
                Toaster.showMessage(activity, Strings.note)
            }
        })
        cellList.setClickFeedback(ClickFeedback)
        // The settings and share buttons pause a running game through pauseForDialog and go on
        // only if it returns true. Outside the game they collapse and hide the bars and always go
        // on.
        cellList.setOnClickListener(object : CellSelectListener {
            override fun onSelect(parts: TouchHandler, action: Int) {
                val proceed: Boolean
                if (gameScreen.isVisible()) {
                    proceed = gameScreen.pauseForDialog()
                } else {
                    shopScreen.setCollapsed(true)
                    navigateScreen.setCollapsed(true)
                    shopScreen.hide()
                    navigateScreen.hide()
                    proceed = true
                }
                if (proceed) {
                    // The menu's error-highlight and records rows start from the stored settings.
                    dialogScreen.showSettingDialog(
                        _gameServices.isConnected(), Storage.preferences(activity.applicationContext).getBoolean("PrK1_B", false),
                        Storage.preferences(activity.applicationContext).getBoolean("PrK1_G", false)
                    )
                }
            }
        })
        bgList.setClickFeedback(ClickFeedback)
        bgList.setOnClickListener(object : CellSelectListener {
            override fun onSelect(parts: TouchHandler, action: Int) {
                onBgListToggle()
            }
        })
        drawList.setClickFeedback(ClickFeedback)
        drawList.setOnClickListener(object : CellSelectListener {
            override fun onSelect(parts: TouchHandler, action: Int) {
                val proceed: Boolean
                if (gameScreen.isVisible()) {
                    proceed = gameScreen.pauseForDialog()
                } else {
                    shopScreen.setCollapsed(true)
                    navigateScreen.setCollapsed(true)
                    shopScreen.hide()
                    navigateScreen.hide()
                    proceed = true
                }
                if (proceed) {
                    // isVisible() tells the share dialog whether it was opened from a game, and
                    // captureScreen() supplies the image at tap time.
                    dialogScreen.showShareDialog(gameScreen.isVisible(), gameScreen.gameState(), captureScreen())
                }
            }
        })
        // Records and digit colours load before the theme. The theme callback recolours the
        // screens and the five buttons, then stores the theme's ordinal under PrK1_C.
        RecordStore.init(activity.applicationContext)
        DigitColor.companion.load(activity.applicationContext)
        ThemeColor.load(activity.applicationContext, object : OnThemeColorListener {
            override fun onThemeColorLoaded(themeColor: ThemeColor) {
                setClearColor(themeColor.background())
                openingScreen.setCaptionAlpha(themeColor.primary())
                shopScreen.setBackgroundColor(themeColor.background())
                shopScreen.setTextColor(themeColor.text())
                navigateScreen.setBackgroundColor(themeColor.background())
                dialogScreen.applyTheme(themeColor.background())
                gameScreen.setThemeColor(themeColor.primary())
                digitList.setTextColor(themeColor.text())
                noteList.setTextColor(themeColor.text())
                cellList.setTextColor(themeColor.text())
                bgList.setTextColor(themeColor.text())
                drawList.setTextColor(themeColor.text())
                Storage.preferences(activity.applicationContext).putInt("PrK1_C", themeColor.ordinal)
            }
        })
        val t12: Long = System.nanoTime()
        val timings = " asynchronousStart:" + (t2 - t1) / 1000000L + "ms makeGameScreen:" +
            (t3 - t2) / 1000000L + "ms makeLoadingScreenForGameLevel:" +
            (t4 - t3) / 1000000L + "ms makeGameLevelScreen:" + (t5 - t4) / 1000000L +
            "ms makeLevelScreen:" + (t6 - t5) / 1000000L + "ms makeOpeningScreen:" +
            (t7 - t6) / 1000000L + "ms makeShopScreen:" + (t8 - t7) / 1000000L +
            "ms makeNavigateScreen:" + (t9 - t8) / 1000000L + "ms makeProgressScreens:" +
            (t10 - t9) / 1000000L + "ms dialogScreenAwait:" + (t11 - t10) / 1000000L +
            "ms addGlScreen:" + (t12 - t11) / 1000000L + "ms"
        logInfo("init END:" + (t12 - t1) / 1000000L + "ms" + timings)
        // Debug builds add a test screen, a glyph screen for the standard set and the test overlay
        // after all other screens. debugScreen keeps the test screen so the opening and back paths
        // can show it.
        if (AppConfig.DEBUG) {
            val overlay = TestOverlay(activity)
            val testScreen: ScreenGroup =
                TestScreen(activity, typeface, screenWidth, screenHeight, createTestListener(), overlay)
            testScreen.setClickFeedback(ClickFeedback)
            debugScreen = testScreen
            addScreen(testScreen)
            addScreen(GlyphScreen(activity, FontType.STANDARD.glyphSet))
            addScreen(overlay)
        }
        // After cloud data loads, the level select progress goes to 0, two renders are requested,
        // and a background coroutine reflects the data into the visible screens. A failed load
        // only releases the cloud lock.
        onCloudLoaded = {
            levelSelectLayer.setProgress(0)
            requestRender()
            requestRender()
            CoroutineScope(Dispatchers.Default).launch {
                cloudToLocalReflecting()
            }
        }
        onCloudLoadFailed = {
            CoroutineScope(Dispatchers.Default).launch {
                cloudLoadScreenLock(false)
            }
        }
        EasySudokuApplication.getInstance().onCloudLoaded = onCloudLoaded
        EasySudokuApplication.getInstance().onCloudLoadFailed = onCloudLoadFailed
        // A rewarded life adds a heart, confirms it with a toast and the purchase dialog, and
        // releases the lock that showRewardedAdsForLife took.
        onRewardedLifeEarned = {
            val manager = EasySudokuApplication.getInstance()
            val lifeAdded = manager.getPropertyData().addHeart()
            logInfo("** Post rewarded life:" + manager.getPropertyData().refillState.hearts)
            UserMessage.show(activity, "Got life : $lifeAdded")
            dialogScreen.showPurchaseDialog(RewardDialog.PurchaseItem.LIFE, 1)
            screenLock(false, false)
        }
        onRewardedJewelEarned = RewardedJewelCallback(activity, this)
        // Rewarded failures and ads errors both end with screenLock(false, false), so the lock
        // taken for the request is released. Ads errors also show "network | error" in a message
        // dialog.
        onRewardedAdFailure = { error ->
            logWarn("onRewardedAdFailure $error")
            screenLock(false, false)
        }
        onAdsError = { network, error ->
            val message = "$network | $error"
            logInfo(message)
            dialogScreen.showMessageDialog(MessageDialog.MessageContents.ADS_ERROR, message)
            screenLock(false, false)
        }
        // A failed load counts down the latch so showAdsInterstitialTask stops waiting. It also
        // resets the launch time to 0, so the next elapsed check in onGameLevelCleared subtracts
        // nothing from the current time.
        onInterstitialAdLoadFailure = { error ->
            logWarn("onInterstitialAdLoadFailure $error")
            adsInterstitialLatch?.countDown()
            EasySudokuApplication.getInstance().setLaunchTimeValue(0L)
        }
        onInterstitialAdShown = ResetTimerAction
    }

    /**
     * Sends one analytics event per choice. For level 3 with "Skip", it sends Level=03, State=Skip
     * and LevelState=03_Skip, and sets TutorialComplete. "TutorialCompleted" uses the AfterState
     * keys instead, and an unknown state sends only Level. Skip_NotAskNext and GoTutorial do not
     * set the property.
     */
    private fun logTutorialSkip(level: Level, state: String) {
        val params = LinkedHashMap<String, String>()
        val levelNo = String.format(Locale.US, "%02d", level.number)
        params["Level"] = levelNo
        when (state) {
            "Skip_NotAskNext", "Skip", "GoTutorial" -> {
                params["State"] = state
                params["LevelState"] = levelNo + "_" + state
            }

            "TerminatedConfirmation", "TutorialCompleted" -> {
                params["AfterState"] = state
                params["LevelAfterState"] = levelNo + "_" + state
            }
        }
        AnalyticsEvent.GAMETUTORIAL_SkipInLevelScreen.send(params)
        when (state) {
            "Skip", "TerminatedConfirmation", "TutorialCompleted" -> UserProperty.TutorialComplete.set(state)
        }
    }

    /**
     * Reloads whichever list screen is visible so it shows data just taken from the cloud, holding
     * the sync spinner until the reload's completion task runs. With neither list visible it only
     * releases the spinner. If gameLevelScreen has no firstLevel, the spinner is released, a fatal
     * exception is recorded, and debug builds throw it.
     */
    private fun cloudToLocalReflecting() {
        logInfo("cloudToLocalReflecting() START " + DeviceInfo.debugInfo())
        val startNanos = System.nanoTime()
        if (levelScreen.isVisible()) {
            localReflectingScreenLock(true)
            showLevelScreen(false, levelScreen.loadLevels(), Runnable {
                localReflectingScreenLock(false)
                logInfo("cloudToLocalReflecting() LevelScreen update END. " + (System.nanoTime() - startNanos) / 1000000L + "ms")
            })
        } else if (gameLevelScreen.isVisible()) {
            localReflectingScreenLock(true)
            val level = gameLevelScreen.firstLevel
            if (level == null) {
                localReflectingScreenLock(false)
                val e = MyFatalException("cloudToLocalReflecting() GameLevelScreen Level is null !!")
                FirebaseHelper.recordException(e)
                if (AppConfig.DEBUG) {
                    throw e
                }
            } else {
                showGameLevelScreen(level, false, gameLevelScreen.loadLevelAsync(level, typeface, languageType), Runnable {
                    localReflectingScreenLock(false)
                    logInfo("cloudToLocalReflecting() GameLevelScreen update END. " + (System.nanoTime() - startNanos) / 1000000L + "ms")
                })
            }
        } else {
            localReflectingScreenLock(false)
            logInfo("cloudToLocalReflecting() END. " + (System.nanoTime() - startNanos) / 1000000L + "ms")
        }
    }

    // runs the task at once when ads are approved, else asks for consent first
    private fun runAfterConsent(task: Runnable) {
        if (EasySudokuApplication.getInstance().getAdsController().isAdsApproved()) {
            task.run()
        } else {
            // Consent is requested on the UI thread. The task then runs from updateConsentInfo
            // once the consent flow reports back, even after a form error.
            hostActivity().runOnUiThread { requestConsentInfoUpdate(task) }
        }
    }

    /**
     * loadingScreen starts fully transparent with a fade animation. A background coroutine then
     * shows it and passes the pending load, the transition flag, the level and the completion task
     * to runGameLevelSetup.
     */
    private fun showGameLevelScreen(level: Level, withTransition: Boolean, deferred: Deferred<*>, task: Runnable?) {
        loadingScreen.setAlpha(0.0f)
        loadingScreen.startAnimation(Animations.getInstance().fade(30))
        CoroutineScope(Dispatchers.Default).launch {
            loadingScreen.setVisible(true)
            runGameLevelSetup(deferred, this@ScreenRenderer, withTransition, level, task)
        }
    }

    /**
     * Debug-only hooks called from TestScreen. Each one builds sample data and opens a single
     * dialog or effect directly.
     */
    private fun createTestListener(): TestListener {
        return object : TestListener {
            override fun testOpeningButtons(hidden: Boolean) {
                openingScreen.setAnimated(!hidden)
            }

            override fun testPurchaseFailure() {
                dialogScreen.showMessageDialog(MessageDialog.MessageContents.PURCHASE_FAILURE, "test message is here")
            }

            override fun testReviewDialog() {
                dialogScreen.showReviewBumperDialog()
            }

            override fun testRewardDialog() {
                dialogScreen.showPurchaseDialog(RewardDialog.PurchaseItem.JEWEL_REWARD, 2)
            }

            override fun testDismissDialog() {
                dialogScreen.dismiss()
                dialogScreen.setVisible(false)
            }

            override fun testNoticeDialog() {
                dialogScreen.showMessageDialog(MessageDialog.MessageContents.NOTICE, Notice.Item(10, null).text ?: "")
            }

            override fun testClearDialog() {
                val level = currentGameLevel
                if (level == null) {
                    Toaster.showText(hostActivity(), "ClearDialog GameLevel null!")
                    return
                }
                level.setStatus(Stars.STAR_3)
                level.setBestTime(746000)
                dialogScreen.showClearedDialog(level, false, gameScreen.gameState())
            }

            override fun testI() {
                Toaster.showText(hostActivity(), "testI not implemented")
            }

            override fun testSyncCloudSelector() {
                val now = DeviceInfo.nowString()
                val manager = EasySudokuApplication.getInstance()
                val clearedCount = manager.getPlayData().countStarredGames()
                val purchaseState = manager.getPropertyData().getIabStatus()
                val clearedLevels = manager.getPlayData().clearedLevels()
                val applicationContext = hostActivity().applicationContext
                val assistMode = Storage.preferences(applicationContext).getInt("PrKA", AssistMode.OFF.value)
                val prKB = Storage.preferences(applicationContext).getBoolean("PrKB", true)
                val prKC = Storage.preferences(applicationContext).getBoolean("PrKC", false)
                val prKD = Storage.preferences(applicationContext).getBoolean("PrKD", true)
                val prKE = Storage.preferences(applicationContext).getBoolean("PrKE", true)
                val prKF = Storage.preferences(applicationContext).getBoolean("PrKF", true)
                val lastLevel = Storage.preferences(applicationContext).getInt("PrKG", Level.TUTORIAL.number)
                val uuid = DeviceId.uuid(applicationContext).toString()
                val createdAt = DeviceId.createdAt(applicationContext)
                val container = CloudGameDataContainer(
                    0L, "dummyUUID", now, 6, clearedCount, purchaseState, clearedLevels,
                    assistMode, prKB, prKC, prKD, prKE, prKF, lastLevel, uuid, createdAt
                )
                dialogScreen.showSyncCloudDialog(now + "\n222\n333", "aaa\nbbb\nccc", container)
            }

            override fun testRequestUpdateDialog() {
                val message = getString(Strings.requestUpdate)
                dialogScreen.showRequestUpdateDialog(message)
            }

            override fun testLevelProgressDialog() {
                dialogScreen.showMessageDialog(MessageDialog.MessageContents.REACHED_LEVEL_END, "5 / 8")
            }

            /**
             * Consumes hearts until none are left, so the life dialog opens in its empty state.
             */
            override fun testLifeShortageDialog() {
                val playerData = EasySudokuApplication.getInstance().getPropertyData()
                while (playerData.refillState.hearts > 0) {
                    playerData.consumeHeart(System.currentTimeMillis() - 870000L)
                }
                dialogScreen.showLifeDialog(true, null)
            }

            override fun testCheckResultDialog() {
                val correct = Utils.RANDOM.nextBoolean()
                val marked = BooleanArray(81)
                for (i in 0 until 81) {
                    if (i == 5 || i == 52) {
                        marked[i] = true
                    }
                }
                val wrong = BooleanArray(81)
                for (i in 0 until 81) {
                    if (i == 5 || i == 52 || i == 75) {
                        wrong[i] = true
                    }
                }
                dialogScreen.showMistakesDialog(correct, 2, 3, marked, wrong)
            }

            /**
             * Runs the real clear-ad path on the remembered level: loadInterstitialAds locks the
             * screen and starts a load, then runDelayedUpdate runs on a background coroutine.
             */
            override fun testInterstitialAds() {
                val level = currentGameLevel
                if (level == null) {
                    Toaster.showText(hostActivity(), "testADS GameLevel null!")
                    return
                }
                level.setStatus(if (Utils.RANDOM.nextBoolean()) Stars.STAR_3 else Stars.STAR_1)
                level.setBestTime(746000)
                loadInterstitialAds(System.currentTimeMillis(), level)
                CoroutineScope(Dispatchers.Default).launch {
                    runDelayedUpdate(this@ScreenRenderer, level)
                }
            }

            override fun testRewardAnimation() {
                val deferred = rewardScreen.rewardAnimation().invoke(rewardedJewelAmount)
                CoroutineScope(Dispatchers.Default).launch {
                    runBooleanResult(deferred, this@ScreenRenderer)
                }
            }

            override fun testE() {
                Toaster.showText(hostActivity(), "testE not implemented")
            }

            override fun testM() {
                Toaster.showText(hostActivity(), "testM not implemented")
            }
        }
    }

    /**
     * Follows the same pattern as showGameLevelScreen, but passes the pending load to
     * runLevelPropertyUpdate with no level.
     */
    private fun showLevelScreen(withTransition: Boolean, deferred: Deferred<*>, task: Runnable?) {
        loadingScreen.setAlpha(0.0f)
        loadingScreen.startAnimation(Animations.getInstance().fade(30))
        CoroutineScope(Dispatchers.Default).launch {
            loadingScreen.setVisible(true)
            runLevelPropertyUpdate(deferred, this@ScreenRenderer, withTransition, task)
        }
    }

    /**
     * Locks the screen in ads-break mode for the cleared level and stamps the launch time that
     * later interval checks subtract. It then starts a load that holds a fresh one-count latch.
     * showAdsInterstitialTask waits on that latch, so this method must run first.
     */
    private fun loadInterstitialAds(nowMillis: Long, clearedLevel: GameLevel) {
        screenLock(true, true, clearedLevel)
        val manager = EasySudokuApplication.getInstance()
        manager.setLaunchTimeValue(nowMillis)
        val latch = CountDownLatch(1)
        adsInterstitialLatch = latch
        adsRequestStartNanos = System.nanoTime()
        manager.getAdsController().loadInterstitial(hostActivity(), latch, onInterstitialAdLoadFailure)
    }

    @Synchronized
    private fun localReflectingScreenLock(lock: Boolean) {
        logInfo("localReflectingScreenLock(lock: $lock )  _zenvaDexProgressDialogScreen2.setVisible($lock)")
        zenvaDexProgressScreen.setVisible(lock)
    }

    /**
     * All four log helpers send through FirebaseHelper.log with the tag ScreenRender, each at its
     * own level.
     */
    private fun logDebug(message: String) {
        FirebaseHelper.log(LogLevel.DEBUG, "ScreenRender", message)
    }

    private fun logError(message: String) {
        FirebaseHelper.log(LogLevel.ERROR, "ScreenRender", message)
    }

    private fun logInfo(message: String) {
        FirebaseHelper.log(LogLevel.INFO, "ScreenRender", message)
    }

    private fun logWarn(message: String) {
        FirebaseHelper.log(LogLevel.WARN, "ScreenRender", message)
    }

    /**
     * Preloads a rewarded interstitial on the main thread only when ads are approved, the player
     * has stars, isReady() is false and enough days have passed since install. Returns whether the
     * preload started. Debug alpha builds log each condition with [o] when it allows the preload,
     * so removedAds shows [o] when it is false.
     */
    private fun preLoadRewardedInterstitial(): Boolean {
        val manager = EasySudokuApplication.getInstance()
        val preloaded: Boolean
        if (manager.getAdsController().isAdsApproved() && manager.getPropertyData().getStars() > 0 &&
            !manager.getPropertyData().isReady() && manager.getAdsController().isPastDaysAfterInstall()
        ) {
            CoroutineScope(Dispatchers.Main).launch {
                EasySudokuApplication.getInstance().getAdsController().preloadRewardedInterstitial(hostActivity())
            }
            preloaded = true
        } else {
            preloaded = false
        }
        if (AppConfig.DEBUG && FirebaseHelper.buildType == FirebaseHelper.BuildType.ALPHA) {
            val approvedAds = manager.getAdsController().isAdsApproved()
            val hasStars = manager.getPropertyData().getStars() > 0
            val removedAds = manager.getPropertyData().isReady()
            val pastDays = manager.getAdsController().isPastDaysAfterInstall()
            logDebug(
                "[ALPHA Log] preLoadRewardedInterstitial:" + preloaded + (if (preloaded) "[o]" else "[x]") +
                    "\n approvedAds:" + approvedAds + (if (approvedAds) "[o]" else "[x]") +
                    "\n starQuantity:" + hasStars + (if (hasStars) "[o]" else "[x]") +
                    "\n removedAds:" + removedAds + (if (!removedAds) "[o]" else "[x]") +
                    "\n pastXDaysAfterInstall(" + AdsAppConfig.getOrCreate(hostActivity(), EasySudokuApplication.getInstance().getAdsCfg()).getRisDayAfterInstall() + "):" +
                    pastDays + (if (pastDays) "[o]" else "[x]")
            )
        }
        return preloaded
    }

    /**
     * Each call first passes the new lock state to the ads controller and cancels an active
     * ads-break job. Locking sets the spinner to A_CLOCKWISE for an ads break and A_DIM_CLOCKWISE
     * otherwise, and hides the message and backdrop. For an ads break, a job then runs
     * runAdsBreakJob and afterwards reveals the cleared-level message and backdrop with a dim
     * spinner. Unlocking only hides the group.
     */
    private fun screenLock(lock: Boolean, adsBreak: Boolean, clearLevel: GameLevel? = null) {
        EasySudokuApplication.getInstance().getAdsController().setScreenLocked(lock)
        logInfo("screenLock() lock:$lock adsBreak:$adsBreak clearLevel:" + clearLevel?.level.toString())
        val job = adsBreakJob
        if (job != null && job.isActive) {
            logInfo("ads break job active -> cancel")
            job.cancel()
        }
        if (lock) {
            val marker = screenLockGroup.findPart(ProgressMarker::class.java) as ProgressMarker?
            val lockMessage = screenLockGroup.findPart(LockMessage::class.java) as LockMessage?
            val backdrop = screenLockGroup.findPart(RectPart::class.java) as RectPart?
            if (marker != null) {
                marker.setStyle(if (adsBreak) ProgressMarker.Style.A_CLOCKWISE else ProgressMarker.Style.A_DIM_CLOCKWISE)
                marker.setVisible(true)
                marker.setAlpha(1.0f)
            }
            if (lockMessage != null) {
                lockMessage.setVisible(false)
                lockMessage.setOpacity(0.0f)
            }
            if (backdrop != null) {
                backdrop.setVisible(false)
                backdrop.setOpacity(0.0f)
            }
            if (adsBreak) {
                adsBreakJob = CoroutineScope(Dispatchers.Default).launch {
                    runAdsBreakJob(clearLevel, this@ScreenRenderer, marker, lockMessage, backdrop)
                    lockMessage?.setClearedLevel(clearLevel)
                    backdrop?.setVisible(true)
                    backdrop?.setOpacity(1.0f)
                    lockMessage?.setVisible(true)
                    lockMessage?.setOpacity(1.0f)
                    marker?.setStyle(ProgressMarker.Style.A_DIM_CLOCKWISE)
                }
            }
        }
        screenLockGroup.setVisible(lock)
    }

    // only the given screen stays visible; overlays keep their own state
    private fun setCurrentScreen(screen: ScreenGroup) {
        for (each in this) {
            if (each !== navigateScreen && each !== shopScreen && each !== cloudLoadProgressScreen &&
                each !== zenvaDexProgressScreen && each !== screenLockGroup && each !== overlayScreen &&
                (screen !== loadingLayer || each !== dialogScreen)
            ) {
                each.setVisible(each === screen)
            }
        }
    }

    /**
     * Runs on its own thread because it blocks for up to 30 seconds on the latch. If the latch
     * opens in time, the ad is shown once consent allows it. On timeout, the launch time is reset
     * to 0 and the controller is told. A missing latch is only recorded. In every case, including
     * interruption, the finally block waits 7 seconds, shows the cleared dialog and unlocks.
     */
    private fun showAdsInterstitialTask() {
        try {
            val latch = adsInterstitialLatch
            if (latch != null) {
                val startNanos = System.nanoTime()
                // await is true only if the count reached zero within 30 seconds. awaitMillis, the
                // time actually waited, is passed on to showInterstitial.
                val await = latch.await(30L, TimeUnit.SECONDS)
                val endNanos = System.nanoTime()
                val awaitMillis = (endNanos - startNanos) / 1000000L
                logDebug(" ##  showAdsInterstitialTask($await) [AWAIT:${awaitMillis}ms] " + DeviceInfo.debugInfo())
                // The field is cleared before the ad is shown, so a repeated call finds no latch
                // and only records an exception.
                adsInterstitialLatch = null
                val task = Runnable {
                    EasySudokuApplication.getInstance().getAdsController()
                        .showInterstitial(hostActivity(), onInterstitialAdLoadFailure, onInterstitialAdShown, awaitMillis)
                }
                if (await) {
                    logDebug(" ##  ADS (load ~ show) [dur:" + (endNanos - adsRequestStartNanos) / 1000000L + "ms]")
                    runAfterConsent(task)
                } else {
                    val manager = EasySudokuApplication.getInstance()
                    manager.setLaunchTimeValue(0L)
                    Toaster.showText(hostActivity(), "interstitial await false")
                    manager.getAdsController().onInterstitialTimeUp(30L)
                }
            } else {
                FirebaseHelper.recordException(MyException("showAdsInterstitial _adsInterstitialCdl is null"))
            }
        } catch (e: InterruptedException) {
            FirebaseHelper.recordException(e)
        } finally {
            CoroutineScope(Dispatchers.Default).launch {
                logInfo("wait for launching ads activity.")
                delay(7000L)
                logInfo("trigger to show cleared dialog.")
                dialogScreen.showClearedDialogAfterInterstitialAds()
                delay(10L)
                screenLock(false, false)
            }
        }
    }

    /**
     * Nothing happens when isReady() is true, or when three or fewer non-tutorial games are
     * cleared; a null count does not stop it. Every trigger except AfterGameComplete must also be
     * enabled and have its ad ready. For example, with 4 cleared games, ShowShopItemDialog needs
     * the shop item check plus either rewarded format to be ready.
     */
    private fun showRewardedInterstitial(trigger: AdTrigger) {
        val manager = EasySudokuApplication.getInstance()
        if (manager.getPropertyData().isReady()) {
            return
        }
        val clearedGames = gameScreen.numberOfClearedGamesWithoutTutorial()
        if (clearedGames != null && clearedGames <= 3) {
            return
        }
        val alpha = AppConfig.DEBUG && FirebaseHelper.buildType == FirebaseHelper.BuildType.ALPHA
        when (trigger) {
            AdTrigger.ShowFreeJewelDialogOpening -> {
                if (!(manager.getAdsController().isTriggerEnabled(trigger.name) &&
                        manager.getAdsController().isFreeJewelAdReady())
                ) {
                    return
                }
            }

            AdTrigger.ShowShopItemDialog -> {
                if (!(manager.getAdsController().isTriggerEnabled(trigger.name) &&
                        manager.getAdsController().isShopItemAdReady() &&
                        (manager.getAdsController().isRewardedInterstitialReady(alpha) ||
                            manager.getAdsController().isRewardedAdReady(alpha)))
                ) {
                    return
                }
            }

            AdTrigger.ShowGameLevelScreen -> {
                if (!(manager.getAdsController().isTriggerEnabled(trigger.name) &&
                        (manager.getAdsController().isRewardedInterstitialReady(alpha) ||
                            manager.getAdsController().isRewardedAdReady(alpha)))
                ) {
                    return
                }
            }

            AdTrigger.AfterGameComplete -> {}
        }
        val amount = rewardedJewelAmount
        // The amount is read once, so the animation, the earned callback and the controller all
        // use the same value. The lock is taken only when the controller returns true, and
        // onClosed releases it.
        val showRewardAnimation: () -> Deferred<Boolean> = { rewardScreen.rewardAnimation().invoke(amount) }
        val onEarned: () -> Unit = { onRewardedJewelEarned(amount) }
        val onClosed: () -> Unit = { screenLock(false, false) }
        if (manager.getAdsController().showRewardedInterstitial(
                hostActivity(), amount, trigger.name, trigger.rewarded, showRewardAnimation, onEarned,
                onRewardedAdFailure, onAdsError, onClosed
            )
        ) {
            logInfo("** Pre reward Ris(expected=$amount):" + manager.getPropertyData().getJewels())
            screenLock(true, false)
        }
    }

    /**
     * The settings notice follows isPrivacyOptionsRequired. When ads may be requested, users for
     * whom the consent form is unavailable get PERSONALIZED with the flag false and analytics
     * consent granted; everyone else gets the status read from TCF data with the flag true. When
     * ads may not be requested, UNKNOWN is set. The task runs last in every branch.
     */
    private fun updateConsentInfo(task: Runnable) {
        dialogScreen.setSettingNoticeVisible(googleMobileAdsConsentManager.isPrivacyOptionsRequired())
        if (googleMobileAdsConsentManager.canRequestAds()) {
            val notInEea = googleMobileAdsConsentManager.isConsentFormUnavailable()
            val status = if (TcfConsentChecker.instance.hasPersonalizedAdsConsent(hostActivity().applicationContext)) {
                ConsentStatus.PERSONALIZED
            } else {
                ConsentStatus.NON_PERSONALIZED
            }
            val message = "updateConsentInfo canRequestAds:true [isNotInEEA:$notInEea consentStatus:$status]"
            if (notInEea) {
                val personalized = ConsentStatus.PERSONALIZED
                logInfo("$message -> adsController.setConsentStatus($personalized)")
                EasySudokuApplication.getInstance().getAdsController().setConsentStatus(hostActivity(), false, personalized)
                FirebaseHelper.setConsentGranted(hostActivity().applicationContext, true)
            } else {
                logInfo("$message -> adsController.setConsentStatus($status)")
                EasySudokuApplication.getInstance().getAdsController().setConsentStatus(hostActivity(), true, status)
            }
        } else {
            val unknown = ConsentStatus.UNKNOWN
            logError("updateConsentInfo canRequestAds:false -> adsController.setConsentStatus($unknown)")
            EasySudokuApplication.getInstance().getAdsController().setConsentStatus(hostActivity(), true, unknown)
        }
        task.run()
    }

    override fun onUpdate(delta: Float) {}

    /**
     * Blocks for up to 45 seconds on the ads config latch before showing anything. A timeout or a
     * missing latch is logged and startup continues. It then makes loadingLayer current, starts
     * it, and shows the opening screen plus the compensation and login bonus dialogs. After that
     * comes either a pending notice, an update request or the intro animations.
     */
    override fun onTextureLoad() {
        logInfo("onTextureLoad " + DeviceInfo.debugInfo())
        val manager = EasySudokuApplication.getInstance()
        val playerData = manager.getPropertyData()
        manager.getPlayData()
        playerData.refillState
        val startNanos = System.nanoTime()
        val latch = manager.getAdsCfg().getLoadLatch()
        val await: Boolean
        if (latch != null) {
            await = latch.await(45L, TimeUnit.SECONDS)
        } else {
            FirebaseHelper.logException(MyFatalException("initTimeAppOpenAdCountDownLatch is null"))
            await = false
        }
        logDebug(
            "initTimeAppOpenAdCountDownLatch.await SUCCESS:" + await + " await length:" +
                (System.nanoTime() - startNanos) / 1000000L + "ms"
        )
        if (!await) {
            FirebaseHelper.logException(MyFatalException("initTimeAppOpenAdCountDownLatch.await failure."))
        }
        setCurrentScreen(loadingLayer)
        loadingLayer.start()
        openingScreen.show()
        navigateScreen.setVisible(false)
        TaldaFen.getCompensation()?.let { dialogScreen.showCompensationDialog(it) }
        dialogScreen.showLoginBonusDialog(true)
        val notice = Notice.pending()
        if (notice != null) {
            dialogScreen.showMessageDialog(MessageDialog.MessageContents.NOTICE, notice.text ?: "")
        } else {
            // A remote minimum version above this build triggers the update dialog. For example,
            // a minimum of 240903 shows it, and 240902 does not. Intro
            // animations and rewarded preloading run only when no update is requested and no
            // notice is pending.
            if (240902 < RemoteConfig.getInstance(hostActivity()).getInt(RemoteConfig.minVersionKey())) {
                val message = getString(Strings.requestUpdate)
                dialogScreen.showRequestUpdateDialog(message)
                logInfo("showRequestUpdateDialog [startup] ver.240902 | $message")
            } else {
                if (preLoadRewardedInterstitial()) {
                    logInfo("onTextureLoad -> run preLoadRewardedInterstitial")
                }
                shopScreen.setExpanded(false)
                shopScreen.playIntro()
                navigateScreen.playIntro()
            }
        }
        debugScreen?.setVisible(true)
        // The stats setting is applied one second later on a background coroutine.
        CoroutineScope(Dispatchers.Default).launch {
            delay(1000L)
            setStatsVisible(Storage.preferences(hostActivity().applicationContext).getBoolean("PrK1_G", false))
        }
    }

    /**
     * The touch goes to the screens first, and their result is returned unchanged. If no progress,
     * lock, reward or loading overlay is visible and ads are not removed, lifting a finger tries a
     * rewarded preload. During an unfinished game it also schedules an interstitial preload 10
     * seconds later, with the game state checked again at that point. If this block takes over 500
     * ms, that is recorded.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = super.onTouchEvent(event)
        if (!progressScreen.isVisible() && !progressScreenB.isVisible() && !progressScreenC.isVisible() &&
            !cloudLoadProgressScreen.isVisible() && !zenvaDexProgressScreen.isVisible() &&
            !overlayScreen.isVisible() && !screenLockGroup.isVisible() && !rewardScreen.isVisible() &&
            !loadingLayer.isVisible()
        ) {
            val startNanos = System.nanoTime()
            if (!EasySudokuApplication.getInstance().getPropertyData().isReady() && event.action == MotionEvent.ACTION_UP) {
                preLoadRewardedInterstitial()
                if (gameScreen.isVisible() && !gameScreen.isFinished()) {
                    CoroutineScope(Dispatchers.Main).launch {
                        delay(10000L)
                        if (gameScreen.isVisible() && !gameScreen.isFinished()) {
                            EasySudokuApplication.getInstance().getAdsController().preloadInterstitialIfNeeded(hostActivity())
                        }
                    }
                }
            }
            val elapsedMillis = (System.nanoTime() - startNanos) / 1000000L
            if (elapsedMillis > 500L) {
                FirebaseHelper.recordException(MyException("ScreenRender onTouchEvent take time ${elapsedMillis}ms."))
            }
        }
        return handled
    }

    /**
     * Shows the privacy options form. A form error is logged and shown as a toast, and in every
     * case updateConsentInfo then runs the task. requestConsentInfoUpdate must have run first,
     * because it sets googleMobileAdsConsentManager.
     */
    fun forceTheFormToBeDisplayed(task: Runnable) {
        logInfo("forceTheFormToBeDisplayed")
        googleMobileAdsConsentManager.showPrivacyOptionsForm(hostActivity()) { formError ->
            if (formError != null) {
                logError("showPrivacyOptionsForm :" + formError.message)
                UserMessage.show(hostActivity(), formError.message)
            }
            updateConsentInfo(task)
        }
    }

    fun getZenvaDexState(): SignInState {
        return dialogScreen.getSignInStateListener()
    }

    /**
     * Shows the update-request dialog for sync and releases the cloud load lock through game
     * services.
     */
    override fun onRequestUpdateForSync() {
        val message = getString(Strings.requestUpdateSync)
        dialogScreen.showRequestUpdateDialog(message)
        _gameServices.cloudLoadScreenLock(false)
        logInfo("showRequestUpdateDialog [sync cloud] ver.240902 | $message")
    }

    /**
     * Runs on the main thread and does nothing while a game is on screen. Otherwise it holds the
     * sync spinner and passes the chosen direction and container to game services, along with
     * DialogActionListener.
     */
    override fun onSync(syncCloudMethod: SyncMethod, cloudGameDataContainer: CloudDataContainer) {
        CoroutineScope(Dispatchers.Main).launch {
            if (!gameScreen.isVisible()) {
                localReflectingScreenLock(true)
                _gameServices.syncCloudUserSelect(syncCloudMethod, cloudGameDataContainer, DialogActionListener(this@ScreenRenderer))
            }
        }
    }

    override fun onSyncCloudSelectorCall(
        cloudToLocalString: String,
        localToCloudString: String,
        cloudDataContainer: CloudDataContainer
    ) {
        logInfo(
            "onSyncCloudSelectorCall gameScreenVisible:" + gameScreen.isVisible() +
                " lockScreenVisible:" + cloudLoadProgressScreen.isVisible() +
                " lockScreen2Visible:" + zenvaDexProgressScreen.isVisible() +
                " anyDialogVisible:" + !dialogScreen.isClosed()
        )
        // The container must be a CloudGameDataContainer; any other type throws
        // ClassCastException.
        val container = cloudDataContainer as CloudGameDataContainer
        dialogScreen.showSyncCloudDialog(cloudToLocalString, localToCloudString, container)
    }

    /**
     * The screen is locked before consent is checked. The lock lasts until onRewardedLifeEarned,
     * onRewardedAdFailure or onAdsError releases it.
     */
    override fun showRewardedAdsForLife() {
        logInfo("** Pre reward Life:" + EasySudokuApplication.getInstance().getPropertyData().refillState.hearts)
        screenLock(true, false)
        runAfterConsent(Runnable {
            EasySudokuApplication.getInstance().getAdsController()
                .showRewardedAd(hostActivity(), onRewardedLifeEarned, onRewardedAdFailure, onAdsError)
        })
    }

    /**
     * No ad is shown when ads are removed, for the tutorial, for puzzle numbers 1 and 2, or, for
     * even install times, when fewer than ten games are cleared; all of these return
     * COMPLETE_CLEARED. A null cleared count is recorded but still falls through to the time
     * check.
     */
    override fun onGameLevelCleared(gameLevel: GameLevel): GameClear.EffectMode {
        var result = GameClear.EffectMode.COMPLETE_CLEARED
        val manager = EasySudokuApplication.getInstance()
        if (manager.getPropertyData().isReady()) {
            logInfo("Ads interstitial: NOT show (The user paid for ad removal)")
            return result
        }
        if (gameLevel.level != Level.TUTORIAL && gameLevel.puzzleNumber > 2) {
            val clearedGames = gameScreen.numberOfClearedGamesWithoutTutorial()
            if (clearedGames == null) {
                FirebaseHelper.recordException(
                    MyException("Something wrong with code. numberOfClearedGamesWithoutTutorial is null.")
                )
            } else if (abTestEven && clearedGames < 10) {
                logInfo("Ads interstitial: NOT show (AB TEST number of cleared:$clearedGames gameLevel:$gameLevel)")
                return result
            }
            val nowMillis = System.currentTimeMillis()
            val interval = manager.getAdsController().interstitialInterval()
            var elapsed = nowMillis - manager.launchTime
            // If the launch time is later than now, the negative value is recorded, thrown in
            // debug builds, flipped positive, and the launch time is reset to 0.
            if (elapsed < 0L) {
                val e = MyFatalException("Ads interstitial elapsedTime minus: $elapsed")
                FirebaseHelper.recordException(e)
                if (AppConfig.DEBUG) {
                    throw e
                }
                manager.setLaunchTimeValue(0L)
                elapsed = -elapsed
            }
            // The comparison is strict. With launch time 1,000, now 301,000 and interval 300,000,
            // elapsed equals the interval, so no ad is shown and a toast appears instead; one
            // millisecond later an ad would be shown.
            val show = elapsed > interval
            val message = "Ads interstitial: " + (if (show) "show" else "NOT show") + " (elapsed:" + elapsed + " " +
                (if (show) ">" else "<") + " interval:" + interval + ")"
            logInfo(message)
            if (show) {
                result = GameClear.EffectMode.COMPLETE_CLEARED_ADS
            } else {
                Toaster.showText(hostActivity(), message)
            }
            if (result == GameClear.EffectMode.COMPLETE_CLEARED_ADS) {
                loadInterstitialAds(nowMillis, gameLevel)
            }
            return result
        }
        logInfo("Ads interstitial: NOT show (TUTORIAL or under ADS_START_GAME_NO gameLevel:$gameLevel)")
        return result
    }

    /**
     * Hides the navigation bar and shows an error dialog with the status, the message and an
     * optional stack trace. Every dot gets a following space, so "a.b" becomes "a. b", before
     * ellipsize is applied with 200 and true.
     */
    override fun onFailure(message: String, status: Int, exception: Exception?) {
        navigateScreen.setCollapsed(true)
        navigateScreen.hide()
        val statusLine = "status:$status\n"
        val text = (statusLine + message + (if (exception != null) "\n" + Utils.stackTraceOf(exception) else ""))
            .replace(".", ". ")
        dialogScreen.showMessageDialog(MessageDialog.MessageContents.ERROR_TRY_LATER, Utils.ellipsize(text, 200, true))
    }

    /**
     * Ad removal only refreshes the store dialog. Any other item shows the purchase dialog with
     * its reward type and jewel count, then logs the jewel balance.
     */
    override fun onItemEntitled(iabItem: IabItem) {
        if (iabItem == IabItem.REMOVE_ADS) {
            dialogScreen.refreshStoreDialog()
        } else {
            dialogScreen.showPurchaseDialog(iabItem.rewardType(), iabItem.jewelCount)
            logInfo("\$\$ onBillingSucceeded message: " + iabItem.rewardType().describe(hostActivity(), iabItem.jewelCount))
            logInfo("\$\$ Post BillingController:" + EasySudokuApplication.getInstance().getPropertyData().getJewels())
        }
    }

    /**
     * AfterGameComplete skips the per-trigger readiness checks in showRewardedInterstitial, but
     * ads removal and the cleared-game minimum still apply.
     */
    override fun onGameComplete() {
        showRewardedInterstitial(AdTrigger.AfterGameComplete)
    }

    /**
     * pause stops the game and unloads the sounds; resume only resumes the game.
     */
    fun pause() {
        gameScreen.pause()
        SoundManager.unloadAll()
    }

    fun resume() {
        gameScreen.resume()
    }

    /**
     * Failure text is handed to a PurchaseFailureCallback bound to this renderer.
     */
    override fun showMessage(message: String) {
        PurchaseFailureCallback(hostActivity(), this).invoke(message)
    }

    // Billing holds the screen while a purchase is busy.
    override fun setBusy(busy: Boolean) {
        screenLock(busy, false)
    }

    fun stop() {
        gameScreen.stop()
    }

    /**
     * A failed sign-in shows connectionFailed only outside the game; a successful one shows
     * nothing.
     */
    override fun onSignInResult(signedIn: Boolean) {
        if (!signedIn && !gameScreen.isVisible()) {
            Toaster.showMessage(hostActivity(), Strings.connectionFailed)
        }
    }

    /**
     * Expects loadInterstitialAds to have locked the screen already. If the lock group is hidden,
     * it locks in ads-break mode and records that. The wait runs on a new Thread because
     * showAdsInterstitialTask blocks on the latch.
     */
    override fun showAdsInterstitial() {
        if (!screenLockGroup.isVisible()) {
            screenLock(true, true)
            FirebaseHelper.recordException(
                MyException("showAdsInterstitial _adsProgressDialogScreen.visible false. do screenLock.")
            )
        }
        Thread { showAdsInterstitialTask() }.start()
    }

    // Preloads the next interstitial when a cleared dialog showed none.
    override fun loadAdsInterstitial() {
        CoroutineScope(Dispatchers.Main).launch {
            EasySudokuApplication.getInstance().getAdsController().preloadInterstitialIfNeeded(hostActivity())
        }
    }

    /**
     * Fetches or creates the consent manager and gathers consent, using the debug geography only
     * when both DEBUG flags are set. Errors are logged, but updateConsentInfo still runs the task,
     * and the settings notice is refreshed afterwards.
     */
    fun requestConsentInfoUpdate(task: Runnable) {
        logInfo("requestConsentInfoUpdate")
        val debugGeography = AppConfig.DEBUG && AppConfig.DEBUG_GEOGRAPHY
        googleMobileAdsConsentManager = ConsentManager.companion.getOrCreate(hostActivity())
        googleMobileAdsConsentManager.gatherConsent(hostActivity(), debugGeography) { formError ->
            if (formError != null) {
                logWarn("consentError " + formError.errorCode + ": " + formError.message)
            }
            updateConsentInfo(task)
            dialogScreen.setSettingNoticeVisible(googleMobileAdsConsentManager.isPrivacyOptionsRequired())
        }
    }

    /**
     * Locking is refused while a game is visible: game services are told to unlock, the spinner is
     * hidden and false is returned. Otherwise the spinner follows lock and lock is returned, so an
     * unlock also returns false.
     */
    override fun cloudLoadScreenLock(lock: Boolean): Boolean {
        logInfo("cloudLoadScreenLock(lock: $lock )")
        if (lock && gameScreen.isVisible()) {
            _gameServices.cloudLoadScreenLock(false)
            cloudLoadProgressScreen.setVisible(false)
            logError("Failed to lock screen. GameScreen is visible.")
            return false
        }
        cloudLoadProgressScreen.setVisible(lock)
        logInfo("cloudLoadScreenLock(lock: $lock )  _zenvaDexProgressDialogScreen.setVisible($lock)")
        return lock
    }

    /**
     * Works like the life reward, but the earned callback always grants a fixed 4 jewels through
     * onRewardedJewelEarned.
     */
    override fun showRewardedAdsForJewel() {
        logInfo("** Pre reward Jewel(expected=4):" + EasySudokuApplication.getInstance().getPropertyData().getJewels())
        screenLock(true, false)
        val onEarned: () -> Unit = { onRewardedJewelEarned(4) }
        runAfterConsent(Runnable {
            EasySudokuApplication.getInstance().getAdsController()
                .showRewardedAd(hostActivity(), onEarned, onRewardedAdFailure, onAdsError)
        })
    }

    override fun setSyncProgressVisible(visible: Boolean) {
        overlayScreen.setVisible(visible)
    }

    /**
     * Used around the privacy form; both methods call screenLock without an ads break.
     */
    fun lockScreenForConsent() {
        logInfo("requestConsentInfoUpdate screen lock")
        screenLock(true, false)
    }

    fun unlockScreenForConsent() {
        logInfo("requestConsentInfoUpdate screen unlock")
        screenLock(false, false)
    }

    /**
     * Must be called before any path that reads _gameServices; the dialog gets the same instance.
     */
    fun setGameServices(gameServices: GameServices) {
        _gameServices = gameServices
        dialogScreen.setGameServices(gameServices)
    }

    // What the job files of this package reach of the renderer they run for.
    companion object {
        /**
         * These accessors let code in this package reach the renderer's private screens, font
         * settings and helpers. closeDialog, at the end, passes its two flags to screenLock in
         * order, as lock and adsBreak.
         */
        internal fun logInfoFor(r: ScreenRenderer, message: String) = r.logInfo(message)
        internal fun getActivityFor(r: ScreenRenderer): Activity = r.hostActivity()
        internal fun getDialogScreen(r: ScreenRenderer): DialogScreen = r.dialogScreen
        internal fun setCloudLockState(r: ScreenRenderer, lock: Boolean) = r.cloudLoadScreenLock(lock)
        internal fun cloudToLocalReflectingFor(r: ScreenRenderer) = r.cloudToLocalReflecting()
        internal fun getLoadingScreen(r: ScreenRenderer): ScreenGroup = r.loadingScreen
        internal fun getGameLevelScreenFor(r: ScreenRenderer): GameLevelScreen = r.gameLevelScreen
        internal fun tryShowRewardFor(r: ScreenRenderer, trigger: AdTrigger) = r.showRewardedInterstitial(trigger)
        internal fun getMenuScreen(r: ScreenRenderer): ShopScreen = r.shopScreen
        internal fun getNavigateScreen(r: ScreenRenderer): NavigateScreen = r.navigateScreen
        internal fun getLevelScreen(r: ScreenRenderer): LevelScreen = r.levelScreen
        internal fun getLevelSelectLayer(r: ScreenRenderer): LoadingLayer = r.levelSelectLayer
        internal fun getGameScreen(r: ScreenRenderer): GameScreen = r.gameScreen
        internal fun getTypeface(r: ScreenRenderer): Typeface = r.typeface
        internal fun getLanguageType(r: ScreenRenderer): FontType = r.languageType

        /** The callbacks' unlock: screenLock(lock = false, adsBreak = false). */
        internal fun closeDialog(r: ScreenRenderer, allowTutorialNext: Boolean, shouldStopActionPhase: Boolean) =
            r.screenLock(allowTutorialNext, shouldStopActionPhase)
    }

    /**
     * rewarded is passed to the controller's showRewardedInterstitial, and the constant's name is
     * the trigger id given to isTriggerEnabled. AfterGameComplete is the only value with rewarded
     * false, and the only one without a readiness gate.
     */
    internal enum class AdTrigger(val rewarded: Boolean) {
        ShowFreeJewelDialogOpening(true),
        ShowShopItemDialog(true),
        ShowGameLevelScreen(true),
        AfterGameComplete(false)
    }
}
