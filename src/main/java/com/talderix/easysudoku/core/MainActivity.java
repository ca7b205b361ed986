/*
 * Hosts the game's single GL-rendered screen. onCreate first checks that the application object
 * and the screen size are both available; if either is missing it hands control back to the splash
 * activity, and otherwise it builds the renderer, the GL view, billing and game services and wires
 * them to one another. The lifecycle callbacks then forward pause, resume, stop and destroy to
 * those objects in a fixed order, logging per-step millisecond timings and passing each total to
 * SlowCallLogger. Callbacks from the GL side (feedback, web notices, purchases) arrive here and
 * are moved to the UI thread where they touch views.
 */
package com.talderix.easysudoku.core;

import kotlin.ExceptionsKt;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.propertydata.IabItem;
import propertydata.IabListener;

import app.taldafen.TaldaFen;
import app.scroll.FeatureFlags;
import app.sudoku.util.BillingMessages;

import billing.BillingController;
import zenvadex.GameServices;
import feedback.FeedbackInit;
import feedback.FeedbackView;
import sound.SoundEffect;

import remoteconfig.RemoteConfig;
import language.Language;
import locale.LocaleWrapper;
import gl.GlView;
import logging.LogLevel;
import res.LayoutIds;
import res.ViewIds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talderix.FirebaseLog;
import com.talderix.MyException;
import com.talderix.easysudoku.splash.SplashScreenActivity;
import com.talderix.firebase.CrashReporter;
import com.talderix.firebase.SlowCallLogger;

import java.util.Locale;
import java.util.TimeZone;

public final class MainActivity extends Activity implements FeedbackView.FeedbackCallback, WebNoticeView.WebNoticeCallback, IabListener {
   /**
    * Resolved once, on first use, through MainAppLookup. The lazy caches whatever it gets,
    * including null, so an application that becomes initialized later is not seen by this activity
    * instance.
    */
   private final Lazy appLazy = LazyKt.lazy(MainAppLookup.INSTANCE);
   /**
    * Holds the screen width as first and height as second, read as ints in onCreate. It is null
    * when either the application or its payload is null, and that null is cached as well.
    */
   private final Lazy screenSizeLazy;
   /**
    * These four fields are assigned only on the full onCreate path. A method that reads one of
    * them either repeats the application and screen-size check first, or throws
    * UninitializedPropertyAccessException if the field was never set.
    */
   private ScreenRenderer screenRender;
   private GlView glView;
   private BillingController billingController;
   private GameServices gameServices;
   /**
    * Created lazily on the first feedback submit and then reused, so onActivityResult can forward
    * results to the same form.
    */
   private FeedbackView feedbackHelper;

   public MainActivity() {
      // The screen size is only available once the app has been initialized
      this.screenSizeLazy = LazyKt.lazy(() -> {
         EasySudokuApplication app = this.getApp();
         return app != null ? app.getPayload() : null;
      });
   }

   private final EasySudokuApplication getApp() {
      return (EasySudokuApplication)this.appLazy.getValue();
   }

   private final Pair getScreenSize() {
      return (Pair)this.screenSizeLazy.getValue();
   }

   private final void logInfo(String message) {
      CrashReporter.instance.log(LogLevel.INFO, "MainActivity", message);
   }

   private final void logWarn(String message) {
      CrashReporter.instance.log(LogLevel.WARN, "MainActivity", message);
   }

   /**
    * Runs once the consent info request started in onCreate completes, releasing the lock that
    * onCreate placed on the renderer with lockScreenForConsent.
    */
   private static final void notifyRenderReady$lambda$0(MainActivity this$0) {
      Intrinsics.checkNotNullParameter(this$0, "this$0");
      ScreenRenderer renderer = this$0.screenRender;
      if (renderer == null) {
         // This call always throws, so the following null assignment never lets execution reach
         // the unlock with a null renderer.
         Intrinsics.throwUninitializedPropertyAccessException("_screenRender");
         renderer = null;
      }

      renderer.unlockScreenForConsent();
   }

   /**
    * Starts the given activity and then finishes this one. If starting fails, it still tries to
    * finish and records which outcome occurred. If finishing fails too, the start error is
    * attached to the finish error as suppressed, so the report carries both.
    */
   private final void restartActivity(Class activityToOpen) {
      try {
         this.startActivity(new Intent(this, activityToOpen));
         this.finish();
      } catch (Exception e) {
         this.logWarn("activity#restart() failed. " + e);

         try {
            this.finish();
            this.logWarn("activity#restart() failed. -> activity#finish succeeded.");
            CrashReporter.instance.recordException(new MyException("activity#restart() failed. -> activity#finish succeeded.", e));
         } catch (Exception finishError) {
            ExceptionsKt.addSuppressed(finishError, e);
            CrashReporter.instance.recordException(new MyException("activity#restart() failed. -> activity#finish failed.", finishError));
         }
      }

   }

   private final boolean isOverlayHidden() {
      // 0 is View.VISIBLE, so this returns true only when neither the overlay nor the dialog is
      // visible; INVISIBLE and GONE both count as hidden.
      return this.findViewById(ViewIds.overlayView).getVisibility() != 0 && this.findViewById(ViewIds.dialogView).getVisibility() != 0;
   }

   @Override
   public void onSubmit(FeedbackView.FeedbackType feedbackType, String caller, String contentsAppend) {
      Intrinsics.checkNotNullParameter(feedbackType, "feedbackType");
      Intrinsics.checkNotNullParameter(caller, "caller");
      Intrinsics.checkNotNullParameter(contentsAppend, "contentsAppend");
      // Clicks come from the GL thread; the form's views belong to the UI thread.
      this.runOnUiThread(() -> {
      FeedbackView helper = this.feedbackHelper;
      if (helper != null) {
         // bind receives the activity plus the submit arguments each time, so a reused form is
         // refilled with the latest feedback type, caller and appended contents.
         helper.bind(this, feedbackType, caller, contentsAppend);
      } else {
         FeedbackView created = new FeedbackView(this);
         this.feedbackHelper = created;
         created.bind(this, feedbackType, caller, contentsAppend);
      }
      });
   }

   // Does not call super, so no instance state is saved
   @Override
   protected void onSaveInstanceState(Bundle outState) {
      Intrinsics.checkNotNullParameter(outState, "outState");
   }

   @Override
   protected void attachBaseContext(Context newBase) {
      Intrinsics.checkNotNullParameter(newBase, "newBase");
      // Times the whole method so slow locale setup is reported. For example, 2,750,000 ns divides
      // down to 2 ms, because integer division drops the remainder.
      long start = System.nanoTime();
      // This is the first read of both lazies, so the application and screen size seen here are
      // the same values onCreate will see.
      EasySudokuApplication app = this.getApp();
      Pair screenSize = this.getScreenSize();
      boolean badState;
      if (app != null && screenSize != null) {
         badState = false;
      } else {
         badState = true;
      }

      // The locale wrapping is applied only when both values exist. Otherwise the unwrapped
      // context is attached, and onCreate will send the user back to the splash screen.
      if (!badState) {
         // Wrap the context with the app's configured locale
         Locale locale = Language.Companion.load(newBase).getLocale();
         super.attachBaseContext(LocaleWrapper.Companion.wrap(newBase, locale));
      } else {
         super.attachBaseContext(newBase);
      }

      long elapsed = (System.nanoTime() - start) / 1000000L;
      String msg = "attachBaseContext END:" + elapsed + "ms NeedToRestart:" + badState;
      this.logInfo(msg);
      SlowCallLogger.INSTANCE.logIfSlow(MainActivity.class, elapsed, msg);
   }

   @Override
   public void onResult(String title, String url, String webTextStartsWith) {
      Intrinsics.checkNotNullParameter(title, "title");
      Intrinsics.checkNotNullParameter(url, "url");
      Intrinsics.checkNotNullParameter(webTextStartsWith, "webTextStartsWith");
      // The instance is not kept; whatever it shows has to be set up by its constructor, on the
      // UI thread (the click comes from the GL thread).
      this.runOnUiThread(() -> new WebNoticeView(this, title, url, webTextStartsWith));
   }

   @Override
   public void onItemEntitled(IabItem iabItem) {
      Intrinsics.checkNotNullParameter(iabItem, "iabItem");
      // Set only by onCreate's full path; if it is unset this throws instead of launching a
      // purchase.
      BillingController controller = this.billingController;
      if (controller == null) {
         Intrinsics.throwUninitializedPropertyAccessException("_billingController");
         controller = null;
      }

      controller.launchPurchase(this, iabItem);
      // The description is read from the application singleton after the purchase flow has been
      // started.
      String msg = "$$ Pre BillingController:" + EasySudokuApplication.companion.getInstance().getPropertyData().describe();
      this.logInfo(msg);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      this.logInfo("onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
      super.onActivityResult(requestCode, resultCode, data);
      // The non-short-circuit | evaluates both lookups. A true result means onCreate took the
      // restart path and never set the fields, so only a log record is written.
      if ((this.getApp() == null | this.getScreenSize() == null) != false) {
         CrashReporter.instance.recordLog(new FirebaseLog("onActivityResult() restarted in onCreate. app:" + this.getApp() + " screenSize:" + this.getScreenSize()));
      } else {
         GameServices services = this.gameServices;
         if (services == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_gameServices");
            services = null;
         }

         // Results go to game services first, then to the feedback form if one has been created.
         services.onActivityResult(requestCode, resultCode, data);
         FeedbackView helper = this.feedbackHelper;
         if (helper != null) {
            helper.onActivityResult(requestCode, resultCode, data);
         }

      }
   }

   // Back hides a visible overlay or dialog first; otherwise the GL view handles it
   @Override
   public void onBackPressed() {
      // Each branch checks one view, hides it with 8 (View.GONE) and calls exitImmersive then
      // enterImmersive. super.onBackPressed is never called, so Back never finishes the activity
      // from here.
      if (this.findViewById(ViewIds.overlayView).getVisibility() == 0) {
         BillingMessages formatter = BillingMessages.INSTANCE;
         formatter.exitImmersive(this);
         formatter.enterImmersive(this);
         this.findViewById(ViewIds.overlayView).setVisibility(8);
      } else if (this.findViewById(ViewIds.dialogView).getVisibility() == 0) {
         BillingMessages formatter = BillingMessages.INSTANCE;
         formatter.exitImmersive(this);
         formatter.enterImmersive(this);
         this.findViewById(ViewIds.dialogView).setVisibility(8);
      } else if (this.isOverlayHidden()) {
         GlView view = this.glView;
         if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_glView");
            view = null;
         }

         view.handleBack();
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      long start = System.nanoTime();
      this.logInfo("onCreate START");
      // super.onCreate runs before the checks, so the activity is fully created even on the
      // restart paths.
      super.onCreate(savedInstanceState);
      EasySudokuApplication app = this.getApp();
      Pair screenSize = this.getScreenSize();
      // A missing application is recorded as an exception, while a missing screen size is only
      // logged; both paths restart through the splash activity and skip all setup below.
      if (app == null) {
         this.restartActivity(SplashScreenActivity.class);
         CrashReporter.instance.recordException(new MyException("App is NOT initialized. [" + this.getApplication() + " : " + EasySudokuApplication.companion + "] -> restart. " + String.valueOf(SplashScreenActivity.class)));
      } else if (screenSize == null) {
         this.logInfo("screenSize is " + screenSize + ". -> restart. " + String.valueOf(SplashScreenActivity.class));
         this.restartActivity(SplashScreenActivity.class);
      } else {
         RemoteConfig.RemoteConfigCompanion remoteConfig = RemoteConfig.companion;
         // The TaldaFen check runs only when the remote config reports it is up to date for the
         // remote key.
         if (remoteConfig.getInstance(this).isUpToDate(remoteConfig.getRemoteKey())) {
            TaldaFen.Companion.check(this);
         }

         long startAds = System.nanoTime();
         // The ads controller is reset before attaching, so each new activity instance starts with
         // a fresh controller.
         EasySudokuApplication.companion.getInstance().resetAdsController();
         EasySudokuApplication.companion.getInstance().getAdsController().attachActivity(this);
         long startFeedback = System.nanoTime();
         FeedbackInit.INSTANCE.init();
         Language language = Language.Companion.load(this);
         // Feature flags take the language code loaded from this activity, the same language then
         // given to the renderer.
         FeatureFlags.Companion.applyLanguage(language.getCode());
         int screenWidth = ((Number)screenSize.getFirst()).intValue();
         int screenHeight = ((Number)screenSize.getSecond()).intValue();
         this.logInfo("(screen:" + screenWidth + "/" + screenHeight + ")");
         // The renderer must exist before the GL view, billing controller and game services,
         // because each of them is built from it or receives it.
         this.screenRender = new ScreenRenderer(this, language, screenWidth, screenHeight, this, this, this);
         long startRenderer = System.nanoTime();
         GlView.Builder builder = new GlView.Builder(this);
         ScreenRenderer renderer = this.screenRender;
         if (renderer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_screenRender");
            renderer = null;
         }

         this.glView = builder.setRenderer(renderer).build();
         long startGlViewCreate = System.nanoTime();
         // The layout is inflated after the GL view is built, but the view is inserted into its
         // container only after the window setup below.
         this.setContentView(LayoutIds.activityMain);
         long startSetContentView = System.nanoTime();
         BillingMessages.INSTANCE.enterImmersive(this);
         this.overridePendingTransition(0, 0);
         // Keep the screen on and lock to portrait
         this.getWindow().addFlags(128);
         this.setRequestedOrientation(1);
         long startWindow = System.nanoTime();
         ViewGroup container = (FrameLayout)this.findViewById(ViewIds.glContainer);
         GlView view = this.glView;
         if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_glView");
            view = null;
         }

         container.addView(view);
         // addView places the GL view on top of its siblings, so the overlay and dialog are
         // brought back in front of it.
         this.findViewById(ViewIds.overlayView).bringToFront();
         this.findViewById(ViewIds.dialogView).bringToFront();
         long startViews = System.nanoTime();
         renderer = this.screenRender;
         if (renderer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_screenRender");
            renderer = null;
         }

         this.billingController = new BillingController(this, renderer);
         long startBillingController = System.nanoTime();
         // The factory comes from the application's DI container and builds game services from the
         // activity and the renderer.
         Function2 gameServicesFactory = EasySudokuApplication.companion.getInstance().getDiContainer().getDialogCallback();
         renderer = this.screenRender;
         if (renderer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_screenRender");
            renderer = null;
         }

         this.gameServices = (GameServices)gameServicesFactory.invoke(this, renderer);
         renderer = this.screenRender;
         if (renderer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_screenRender");
            renderer = null;
         }

         GameServices services = this.gameServices;
         if (services == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_gameServices");
            services = null;
         }

         // The renderer is handed game services before the config handler runs on them, so both
         // steps see the same instance.
         renderer.setGameServices(services);
         Function1 configHandler = EasySudokuApplication.companion.getInstance().getDiContainer().getConfigHandler();
         services = this.gameServices;
         if (services == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_gameServices");
            services = null;
         }

         configHandler.invoke(services);
         long startGooglePlayGameService = System.nanoTime();
         renderer = this.screenRender;
         if (renderer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_screenRender");
            renderer = null;
         }

         // The screen stays locked until the consent callback fires notifyRenderReady$lambda$0,
         // which unlocks it.
         renderer.lockScreenForConsent();
         renderer = this.screenRender;
         if (renderer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_screenRender");
            renderer = null;
         }

         MainActivity activity = this;
         renderer.requestConsentInfoUpdate(() -> notifyRenderReady$lambda$0(activity));
         long startRequestConsentInfoUpdate = System.nanoTime();
         // Each label covers the span up to its checkpoint, not just the named call. For example,
         // taldaFenCheck spans start to startAds, including super.onCreate and the
         // lookups. With start 0 and startAds 12,400,000 ns it logs taldaFenCheck:12ms.
         // screenRender also includes FeedbackInit and language setup.
         String timings = " taldaFenCheck:" + (startAds - start) / 1000000L + "ms adsControllerInitiate:" + (startFeedback - startAds) / 1000000L + "ms screenRender:" + (startRenderer - startFeedback) / 1000000L + "ms glView:" + (startGlViewCreate - startRenderer) / 1000000L + "ms setContentView:" + (startSetContentView - startGlViewCreate) / 1000000L + "ms setWindowFlag:" + (startWindow - startSetContentView) / 1000000L + "ms setViews:" + (startViews - startWindow) / 1000000L + "ms billingController:" + (startBillingController - startViews) / 1000000L + "ms playGameService:" + (startGooglePlayGameService - startBillingController) / 1000000L + "ms requestConsentInfoUpdate:" + (startRequestConsentInfoUpdate - startGooglePlayGameService) / 1000000L + "ms";
         // The total runs from method entry to the consent request and leaves out the time spent
         // building and logging these strings.
         long elapsed = (startRequestConsentInfoUpdate - start) / 1000000L;
         String msg = "onCreate END:" + elapsed + "ms" + timings;
         this.logInfo(msg);
         SlowCallLogger.INSTANCE.logIfSlow(MainActivity.class, elapsed, msg);
      }
   }

   @Override
   protected void onDestroy() {
      this.logInfo("onDestroy");
      super.onDestroy();
      // The same check as in onActivityResult; when it is true, no teardown is attempted because
      // none of the fields were set.
      if ((this.getApp() == null | this.getScreenSize() == null) != false) {
         EasySudokuApplication app = this.getApp();
         Pair screenSize = this.getScreenSize();
         this.logInfo("onDestroy() restarted in onCreate. app:" + app + " screenSize:" + screenSize);
      } else {
         GlView view = this.glView;
         if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_glView");
            view = null;
         }

         // Teardown order: GL view release, purchase state reset, ads detach, then renderer stop.
         view.release();
         BillingController controller = this.billingController;
         if (controller == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_billingController");
            controller = null;
         }

         controller.resetPurchaseState();
         EasySudokuApplication.companion.getInstance().getAdsController().detachActivity(this);
         ScreenRenderer renderer = this.screenRender;
         if (renderer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_screenRender");
            renderer = null;
         }

         renderer.stop();
      }
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      Intrinsics.checkNotNullParameter(event, "event");
      this.logInfo("onKeyDown pressed keyCode:" + keyCode + " event:" + event);
      // 82 is the menu key
      if (keyCode == 82 && this.isOverlayHidden()) {
         GlView view = this.glView;
         if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_glView");
            view = null;
         }

         view.toggleMenu();
      }

      return super.onKeyDown(keyCode, event);
   }

   @Override
   protected void onPause() {
      long start = System.nanoTime();
      this.logInfo("onPause");
      super.onPause();
      // The label glViewOnPause covers game services, the renderer and the GL view together. For
      // example, checkpoints at 3 ms and 9 ms log glViewOnPause:6ms.
      long startOnPauseMonitor = System.nanoTime();
      GameServices services = this.gameServices;
      if (services == null) {
         Intrinsics.throwUninitializedPropertyAccessException("_gameServices");
         services = null;
      }

      services.onPause();
      ScreenRenderer renderer = this.screenRender;
      if (renderer == null) {
         Intrinsics.throwUninitializedPropertyAccessException("_screenRender");
         renderer = null;
      }

      renderer.pause();
      GlView view = this.glView;
      if (view == null) {
         Intrinsics.throwUninitializedPropertyAccessException("_glView");
         view = null;
      }

      view.onPause();
      long startOnGlViewPause = System.nanoTime();
      // Sounds are released on every pause and loaded again in onResume with loadAll.
      SoundEffect.Companion.unloadAll();
      long startSeRelease = System.nanoTime();
      EasySudokuApplication.companion.getInstance().getAdsController().pauseActivity(this);
      long startOnAdsControllerPause = System.nanoTime();
      // Play statistics are logged on each pause, after ads are paused.
      EasySudokuApplication.companion.getInstance().logPlayStatistics();
      long startOnAnalyticPlayingStatistics = System.nanoTime();
      String timings = " superOnPause:" + (startOnPauseMonitor - start) / 1000000L + "ms glViewOnPause:" + (startOnGlViewPause - startOnPauseMonitor) / 1000000L + "ms seRelease:" + (startSeRelease - startOnGlViewPause) / 1000000L + "ms adsControllerOnPause:" + (startOnAdsControllerPause - startSeRelease) / 1000000L + "ms analyticsPlayingStatistics:" + (startOnAnalyticPlayingStatistics - startOnAdsControllerPause) / 1000000L + "ms";
      long elapsed = (startOnAnalyticPlayingStatistics - start) / 1000000L;
      String msg = "onPause END:" + elapsed + "ms " + timings;
      this.logInfo(msg);
      SlowCallLogger.INSTANCE.logIfSlow(MainActivity.class, elapsed, msg);
   }

   @Override
   protected void onPostResume() {
      super.onPostResume();
      // Only the screen size is checked here; if it is null, the activity restarts through the
      // splash screen and records an exception.
      if (this.getScreenSize() == null) {
         this.logWarn("onPostResume screenSize is null. restart(fail safe) class:" + String.valueOf(SplashScreenActivity.class));
         this.restartActivity(SplashScreenActivity.class);
         CrashReporter.instance.recordException(new MyException("MainActivity#onPostResume screenSize is null. This is NOT expected!!!"));
      }

   }

   @Override
   protected void onResume() {
      long start = System.nanoTime();
      this.logInfo("onResume");
      super.onResume();
      long startOnResumeMonitor = System.nanoTime();
      GlView view = this.glView;
      if (view == null) {
         Intrinsics.throwUninitializedPropertyAccessException("_glView");
         view = null;
      }

      // The GL view resumes before billing, the renderer and game services, which reverses the
      // pause order for the renderer and view.
      view.onResume();
      long startOnGlViewResume = System.nanoTime();
      BillingController controller = this.billingController;
      if (controller == null) {
         Intrinsics.throwUninitializedPropertyAccessException("_billingController");
         controller = null;
      }

      controller.endConnection();
      long startOnBillingControllerResume = System.nanoTime();
      ScreenRenderer renderer = this.screenRender;
      if (renderer == null) {
         Intrinsics.throwUninitializedPropertyAccessException("_screenRender");
         renderer = null;
      }

      renderer.resume();
      long startOnScreenRenderer = System.nanoTime();
      GameServices services = this.gameServices;
      if (services == null) {
         Intrinsics.throwUninitializedPropertyAccessException("_gameServices");
         services = null;
      }

      services.onResume();
      long startOnGameServiceTools = System.nanoTime();
      // A fresh remote config fetch is started on every resume, and onCreate reads its up-to-date
      // state the next time it runs.
      RemoteConfig.companion.getInstance(this).fetch(this);
      long startRemoteConfigFetch = System.nanoTime();
      SoundEffect.Companion soundManager = SoundEffect.Companion;
      Context applicationContext = this.getApplicationContext();
      Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
      // Uses the application context, matching the unloadAll in onPause.
      soundManager.loadAll(applicationContext);
      long startOnUnWantedSound = System.nanoTime();
      EasySudokuApplication.companion.getInstance().getAdsController().resumeActivity(this);
      long startOnAdsControllerResume = System.nanoTime();
      // The label sound covers loadAll, and monetizeOnResume covers the ads controller resume.
      String timings = " superOnResume:" + (startOnResumeMonitor - start) / 1000000L + "ms glViewOnResume:" + (startOnGlViewResume - startOnResumeMonitor) / 1000000L + "ms billingControllerOnResume:" + (startOnBillingControllerResume - startOnGlViewResume) / 1000000L + "ms screenRender:" + (startOnScreenRenderer - startOnBillingControllerResume) / 1000000L + "ms gameServiceOnResume:" + (startOnGameServiceTools - startOnScreenRenderer) / 1000000L + "ms remoteConfigFetch:" + (startRemoteConfigFetch - startOnGameServiceTools) / 1000000L + "ms sound:" + (startOnUnWantedSound - startRemoteConfigFetch) / 1000000L + "ms monetizeOnResume:" + (startOnAdsControllerResume - startOnUnWantedSound) / 1000000L + "ms";
      long elapsed = (startOnAdsControllerResume - start) / 1000000L;
      String msg = "onResume END:" + elapsed + "ms" + timings;
      this.logInfo(msg);
      SlowCallLogger.INSTANCE.logIfSlow(MainActivity.class, elapsed, msg);
   }

   @Override
   protected void onStart() {
      long start = System.nanoTime();
      this.logInfo("onStart");
      super.onStart();
      // Ads start on every onStart, paired with stopActivityAds in onStop.
      EasySudokuApplication.companion.getInstance().getAdsController().startActivityAds(this);
      long elapsed = (System.nanoTime() - start) / 1000000L;
      String msg = "onStart END:" + elapsed + "ms";
      this.logInfo(msg);
      SlowCallLogger.INSTANCE.logIfSlow(MainActivity.class, elapsed, msg);
   }

   @Override
   protected void onStop() {
      long start = System.nanoTime();
      this.logInfo("onStop");
      super.onStop();
      long startOnStopMonitor = System.nanoTime();
      // The same application and screen-size check; when it is true, nothing is stopped and only a
      // log record is kept.
      if ((this.getApp() == null | this.getScreenSize() == null) != false) {
         CrashReporter.instance.recordLog(new FirebaseLog("onStop() Will this happen? app:" + this.getApp() + " screenSize:" + this.getScreenSize()));
      } else {
         GlView view = this.glView;
         if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("_glView");
            view = null;
         }

         // Rendering stops before ads stop, and then the application updates its ads inputs.
         view.stopRendering();
         long startOnGlViewStop = System.nanoTime();
         EasySudokuApplication.companion.getInstance().getAdsController().stopActivityAds(this);
         EasySudokuApplication.companion.getInstance().updateAdsInputs();
         long startOnAdsControllerStop = System.nanoTime();
         // Uptime since app start, with the start time shown in Tokyo time
         String uptimeInfo = "[Up: " + BillingMessages.INSTANCE.formatDuration(System.currentTimeMillis() - EasySudokuApplication.companion.getStartTimeMillis()) + " from " + BillingMessages.INSTANCE.formatDate(TimeZone.getTimeZone("Asia/Tokyo"), EasySudokuApplication.companion.getStartTimeMillis()) + "(TYO)]";
         String timings = " superOnStop:" + (startOnStopMonitor - start) / 1000000L + "ms glViewOnStop:" + (startOnGlViewStop - startOnStopMonitor) / 1000000L + "ms adsControllerOnStop:" + (startOnAdsControllerStop - startOnGlViewStop) / 1000000L + "ms";
         long elapsed = (startOnAdsControllerStop - start) / 1000000L;
         String msg = "onStop END:" + elapsed + "ms" + timings + " " + uptimeInfo;
         this.logInfo(msg);
         CrashReporter reporter = CrashReporter.instance;
         Context applicationContext = this.getApplicationContext();
         Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
         // onStop is the only lifecycle callback that uploads its summary, so the uptime line
         // reaches the crash reporter here.
         reporter.uploadLog(applicationContext, msg);
         SlowCallLogger.INSTANCE.logIfSlow(MainActivity.class, elapsed, msg);
      }
   }

   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      // Immersive mode is applied again only when focus is gained, not when it is lost.
      if (hasFocus) {
         BillingMessages.INSTANCE.enterImmersive(this);
      }

   }
}
