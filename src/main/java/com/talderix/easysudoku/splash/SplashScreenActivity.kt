/*
 * Shows a full-screen splash image cropped to the screen's aspect ratio, then hands off to
 * MainActivity once the application's services are ready. onCreate installs a custom view, hides
 * system UI, locks portrait, swallows key input and reports its own phase timings to
 * SlowCallLogger. The first onDraw of that view launches a main-dispatcher coroutine that either
 * restarts the splash (application instance not yet initialized) or initializes and awaits
 * services, pauses briefly, stores the view size on the application and starts MainActivity. A
 * per-view flag keeps that hand-off from running more than once.
 */
package com.talderix.easysudoku.splash

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import com.talderix.easysudokunonomino.R
import com.talderix.easysudoku.core.EasySudokuApplication
import com.talderix.easysudoku.core.MainActivity
import com.talderix.firebase.CrashReporter
import com.talderix.firebase.SlowCallLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.LogLevel
import app.sudoku.util.DebugSettings as ManifestKeyLookup
import app.sudoku.util.BillingMessages as UiUtils

@SuppressLint("CustomSplashScreen")
class SplashScreenActivity : Activity() {

  companion object {
    /**
     * Set when the class is first initialized in the process and shared by every instance, so the
     * "from SplashScreenActivity init" times in the logs are measured from that point, not from
     * this activity's onCreate.
     */
    private val startNanos = System.nanoTime()

    private fun logDebug(message: String) {
      CrashReporter.log(LogLevel.DEBUG, "SplashScreenActivity", message)
    }

    private fun logInfo(message: String) {
      CrashReporter.log(LogLevel.INFO, "SplashScreenActivity", message)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    val start = System.nanoTime()
    super.onCreate(savedInstanceState)
    logInfo("onCreate START")

    val logoView = CiLogoView(this)
    val ci = System.nanoTime()
    setContentView(logoView)
    val sc = System.nanoTime()

    UiUtils.hideSystemUi(this)
    overridePendingTransition(0, 0)
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

    val sw = System.nanoTime()

    // Dividing by 1000 twice turns nanoseconds into whole milliseconds, truncating: 2,499,999 ns
    // logs as 2ms.
    val msgLogoView = " newCiLogoView:" + (ci - start) / 1000 / 1000 + "ms"
    val msgSetContentView = " setContentView:" + (sc - ci) / 1000 / 1000 + "ms"
    val msgSetWindowFlag = " setWindowFlag:" + (sw - sc) / 1000 / 1000 + "ms"

    val elapsedMs = (sw - start) / 1000 / 1000
    val msg = "onCreate END:" + elapsedMs + "ms" + msgLogoView + msgSetContentView + msgSetWindowFlag
    logInfo(msg)
    SlowCallLogger.INSTANCE.logIfSlow(SplashScreenActivity::class.java, elapsedMs, msg)
  }

  override fun onDestroy() {
    super.onDestroy()
    logInfo("onDestroy")
  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    logInfo("onKeyDown pressed keyCode:" + keyCode + " event:" + event)
    // Every key, including back, is consumed on the splash screen.
    return true
  }

  override fun onPause() {
    super.onPause()
    logInfo("onPause")
  }

  override fun onResume() {
    super.onResume()
    logInfo("onResume")
  }

  override fun onStop() {
    super.onStop()
    logInfo("onStop")
  }

  /**
   * System UI is hidden again on every focus gain, not only once in onCreate.
   */
  override fun onWindowFocusChanged(hasFocus: Boolean) {
    super.onWindowFocusChanged(hasFocus)
    if (hasFocus) {
      logInfo("hide system ui onWindowFocusChanged")
      UiUtils.hideSystemUi(this)
    }
  }

  /**
   * Left empty so that, together with onKeyDown returning true, back cannot leave the splash.
   */
  override fun onBackPressed() {
  }

  private class CiLogoView(private val activity: Activity) : View(activity.applicationContext) {
    /**
     * Targets this same activity class; it is only used to restart the splash when the application
     * instance is not initialized.
     */
    private val launchIntent: Intent by lazy {
      val intent = Intent(activity, SplashScreenActivity::class.java)
      intent
    }

    private val paint by lazy { Paint() }
    /**
     * Decoded on first access, which is the first onDraw, and then kept for the view's lifetime.
     */
    private val logoBitmap: Bitmap by lazy {
      val res = resources
      BitmapFactory.decodeResource(res, R.drawable.splash_logo)
    }
    private val srcRect by lazy { Rect() }
    private val dstRect by lazy { Rect() }
    private var launched = false

    /**
     * Reading paint here forces its lazy creation; setWillNotDraw(false) is needed so this plain
     * View gets onDraw calls.
     */
    init {
      paint.isFilterBitmap = true
      setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
      super.onDraw(canvas)

      val screenWidth = width
      val screenHeight = height
      logInfo("CiLogoView.onDraw start (screen:$screenWidth/$screenHeight)")

      val screenAspectRatio = screenWidth.toFloat() / screenHeight.toFloat()
      val bw = logoBitmap.width.toFloat()
      val bh = logoBitmap.height.toFloat()

      var srcLeft = 0
      var srcTop = 0
      var srcRight = bw.toInt()
      var srcBottom = bh.toInt()
      // Portrait keeps the full bitmap height and trims the width symmetrically. Example: a
      // 1000x1000 bitmap on a 1080x1920 view gives ratio 0.5625, bwTrimmed 562.5, diff 437.5, so
      // the source spans x 218 to 780. A square view takes the landscape branch with no trimming.
      if (screenWidth < screenHeight) {
        // PORTRAIT
        val bwTrimmed = bh * screenAspectRatio
        val diff = bw - bwTrimmed
        srcLeft = (diff / 2.0f).toInt()
        srcRight = srcLeft + bwTrimmed.toInt()
      } else {
        // LANDSCAPE
        val bhTrimmed = bw / screenAspectRatio
        val diff = bh - bhTrimmed
        srcTop = (diff / 2.0f).toInt()
        srcBottom = srcTop + bhTrimmed.toInt()
      }

      srcRect.set(srcLeft, srcTop, srcRight, srcBottom)
      dstRect.set(0, 0, screenWidth, screenHeight)
      // The cropped source is scaled onto the whole view, so the image fills the screen without
      // distortion.
      canvas.drawBitmap(logoBitmap, srcRect, dstRect, paint)

      // onDraw can run many times; only the first call starts the hand-off.
      val alreadyLaunched = launched
      if (!alreadyLaunched) {
        launched = true

        CoroutineScope(Dispatchers.Main).launch {
          val appX = EasySudokuApplication.getInstanceIfInitialized("Splash")
          // A null instance means the application is not initialized yet, so the splash relaunches
          // itself and finishes this activity instead of starting MainActivity.
          if (appX == null) {
            logDebug("CiLogoView.onDraw App is not initialized. -> restart")
            // Restart the splash screen from the main thread.
            UiUtils.mainHandler().post {
              activity.startActivity(launchIntent)
              activity.finish()
            }
            return@launch
          }
          val app = appX

          // dt covers both initServices and awaitInitialization in wall-clock milliseconds and is
          // only logged.
          val t0 = System.currentTimeMillis()
          app.initServices()
          app.awaitInitialization()
          val t1 = System.currentTimeMillis()
          val dt = t1 - t0
          // Give the UI a moment to settle before starting MainActivity.
          delay(80)

          // The view's size is written to the application payload before MainActivity is started.
          UiUtils.mainHandler().post {
            app.payload = Pair(screenWidth, screenHeight)
            val tElapsedNs = System.nanoTime() - startNanos
            val tElapsedMs = tElapsedNs / 1000 / 1000
            val w = app.payload?.first
            val h = app.payload?.second
            logDebug("CiLogoView.onDraw call MainActivity. [" + tElapsedMs + "ms from SplashScreenActivity init] (screen:" + w + "/" + h + ")")
            val mainActivityIntent = Intent(activity, MainActivity::class.java)
            activity.startActivity(mainActivityIntent)
            activity.finish()
          }
          // Runs right after posting, so this line is logged before the posted block starts
          // MainActivity.
          logDebug("CiLogoView.onDraw post startMainActivity [Await:" + dt + "ms] " + ManifestKeyLookup.summary())
        }

      }
      val now = System.nanoTime()
      val elapsedMs = (now - startNanos) / 1000 / 1000
      // True only for the draw that started the hand-off.
      val result = !alreadyLaunched
      logInfo("CiLogoView.onDraw end    launch MainActivity:$result [${elapsedMs}ms from SplashScreenActivity init]")
    }

    /**
     * Only logs the spec sizes; measurement itself is left to View.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
      val screenWidth = MeasureSpec.getSize(widthMeasureSpec)
      val screenHeight = MeasureSpec.getSize(heightMeasureSpec)
      logInfo("CiLogoView.onMeasure() (screen:$screenWidth/$screenHeight)")
      super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
  }

}
