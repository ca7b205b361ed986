/*
 * Shows a full-screen logo as a splash screen, then starts MainActivity with the logo view's
 * measured size. onCreate installs the logo view, applies window flags, keeps the screen on and
 * locks portrait orientation, timing each step. If the whole of onCreate takes over 5000 ms, it
 * logs an AnrException. CiLogoView center-crops the bitmap to the view's aspect ratio on every
 * draw. Only its first draw schedules the MainActivity launch, 500 ms later on the main thread.
 */
package com.talderix.easysudokunonomino.splash

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager

import com.talderix.AnrException
import com.talderix.easysudokunonomino.MainActivity
import com.talderix.easysudokunonomino.R
import com.talderix.firebase.AppLogger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import logging.LogLevel

import screen.ScreenSetting

class SplashScreenActivity : Activity() {
    @SuppressLint("SourceLockedOrientationActivity")
    public override fun onCreate(savedInstanceState: Bundle?) {
        // Taken before super.onCreate, so the total also includes the superclass work.
        val start = System.nanoTime()

        super.onCreate(savedInstanceState)

        AppLogger.logger.log(LogLevel.INFO, "SplashScreenActivity", "onCreate start")

        val logoView = CiLogoView(this)

        val first = System.nanoTime()
        setContentView(logoView)
        val second = System.nanoTime()
        ScreenSetting.WindowFlag.setWindowFlag(this)
        overridePendingTransition(0, 0)
        // スリープ状態にしない
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // 画面の向きを縦方向に指定
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        val end = System.nanoTime()

        // Nanosecond differences are divided by 1,000,000 to give whole milliseconds per step.
        val s =
            " newCiLogoView:${(first - start) / 1000000L}ms setContentView:${(second - first) / 1000000L}ms setWindowFlag:${(end - second) / 1000000L}ms"
        val ms = (end - start) / 1000000L
        val text = "onCreate END:${ms}ms$s"
        AppLogger.logger.log(LogLevel.INFO, "SplashScreenActivity", text)
        if (ms > 5000L) AppLogger.logger.logException(
            AnrException("take ${ms}ms >5000ms $text")
        )
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The flags are applied again each time the window regains focus, not only in onCreate.
        if (hasFocus) ScreenSetting.WindowFlag.setWindowFlag(this)
    }

    /**
     * Back presses are ignored, so the splash cannot be left before MainActivity starts.
     */
    override fun onBackPressed() = Unit

    /**
     * The view is built on the application context but keeps the activity so it can start
     * MainActivity.
     */
    class CiLogoView(private val activity: Activity) : View(activity.applicationContext) {
        private val paint = Paint()
        private val bitmap: Bitmap =
            BitmapFactory.decodeResource(resources, R.drawable.cilogo)
        private val src = Rect()
        private val dst = Rect()
        private var calledMainFlag: Boolean = false

        init {
            paint.isFilterBitmap = true
            // Without this, onDraw would not be called.
            setWillNotDraw(false)
        }

        private fun log(text: String) {
            AppLogger.logger.log(LogLevel.INFO, "SplashScreenActivity", text)
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            log("CiLogoView.onDraw start")
            val viewW = width
            val viewH = height
            // For example, a 1080x1920 view gives a ratio of about 1.778.
            val viewRate = viewH.toFloat() / viewW
            val imageW = bitmap.width
            val imageH = bitmap.height

            var srcX1 = 0
            var srcY1 = 0
            var srcX2 = imageW
            var srcY2 = imageH

            // 画像をビューの縦横比に合わせて中央で切り抜く
            if (viewW < viewH) {
                // Full image height is kept and the width narrowed: a 1000x1000 image gives a crop
                // width of 562.5, so srcX1=218 and srcX2=780.
                val dstH2 = imageH / viewRate
                srcX1 = ((imageW - dstH2) / 2f).toInt()
                srcX2 = srcX1 + dstH2.toInt()
            } else {
                // For wide or square views, height is narrowed instead: a 1920x1080 view (ratio
                // 0.5625) on a 1000x1000 image gives srcY1=218 and srcY2=780.
                val dstW2 = imageW * viewRate
                srcY1 = ((imageH - dstW2) / 2f).toInt()
                srcY2 = srcY1 + dstW2.toInt()
            }

            src.set(srcX1, srcY1, srcX2, srcY2)
            dst.set(0, 0, viewW, viewH)
            canvas.drawBitmap(bitmap, src, dst, paint)
            // The flag is set only here, so redraws never start MainActivity twice.
            if (!calledMainFlag) {
                log("CiLogoView.onDraw call MainActivity size:${viewW}/${viewH}")
                // The delay runs off the main thread, and the launch is then posted back to the
                // main looper.
                CoroutineScope(Dispatchers.Default).launch {
                    delay(500)
                    // コールバックを撃つ
                    Handler(Looper.getMainLooper()).post {
                        // Passes the width and height measured in the draw that triggered the
                        // launch.
                        activity.startActivity(MainActivity.newIntent(activity, viewW, viewH))
                    }
                }
                calledMainFlag = true
            } else {
                log("CiLogoView.onDraw calledMainFlag is true")
            }
            log("CiLogoView.onDraw end")
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            log("CiLogoView.onMeasure() :${MeasureSpec.getSize(widthMeasureSpec)}/${MeasureSpec.getSize(heightMeasureSpec)}")
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
