package app.sudoku.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.sqlcipher.LogUtils
import java.io.File
import java.io.FileOutputStream
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.TimeZone

/**
 * The app's general helpers: immersive mode, keyboard, time and text formats, the main-thread
 * handler, stack traces, the shared random source and installed-package checks.
 */
object BillingMessages {
    @JvmField val instance = this
    @JvmField val companion = this
    @JvmField val Companion = this
    @JvmField val numberFormatter = this

    @JvmField val random = Random()
    @JvmField val RANDOM = random

    private const val DAY_MILLIS = 24L * 60 * 60 * 1000
    private val logUtils: LogUtils.Companion = LogUtils.Companion

    /** Hides the status and navigation bars; a swipe shows them for a moment. */
    fun enterImmersive(activity: Activity) {
        @Suppress("DEPRECATION")
        activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    fun hideSystemUi(activity: Activity) = enterImmersive(activity)

    fun exitImmersive(activity: Activity) {
        @Suppress("DEPRECATION")
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }

    fun hideSoftKeyboard(activity: Activity) {
        val view = activity.currentFocus ?: activity.window.decorView
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun clearCurrentFocus(activity: Activity) {
        activity.currentFocus?.clearFocus()
    }

    fun mainHandler(): Handler = Handler(Looper.getMainLooper())

    fun handler(): Handler = mainHandler()

    fun getMainHandler(): Handler = mainHandler()

    /** A duration as h:mm:ss, or m:ss under an hour, with the locale's digits. */
    fun formatTime(locale: Locale, millis: Long): String {
        val seconds = millis / 1000
        val h = seconds / 3600
        val m = seconds / 60 % 60
        val s = seconds % 60
        return if (h > 0) String.format(locale, "%d:%02d:%02d", h, m, s)
        else String.format(locale, "%d:%02d", m, s)
    }

    fun formatDuration(millis: Long): String = formatTime(Locale.US, millis)

    fun formatElapsed(millis: Long): String = formatDuration(millis)

    /** The current time of day in the zone as HHmmss. */
    fun formatTime(timeZone: TimeZone): String = format("HHmmss", timeZone, System.currentTimeMillis())

    /** An epoch time as a UTC date and time. */
    fun formatTime(epochMillis: Long): String = format("yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("UTC"), epochMillis)

    fun formatDate(timeZone: TimeZone, epochMillis: Long): String = format("yyyy-MM-dd HH:mm:ss", timeZone, epochMillis)

    private fun format(pattern: String, timeZone: TimeZone, epochMillis: Long): String {
        val f = SimpleDateFormat(pattern, Locale.US)
        f.timeZone = timeZone
        return f.format(Date(epochMillis))
    }

    /** Calendar days in the default zone from the earlier time to the later one: 0 on the same day. */
    @Throws(ParseException::class)
    fun daysBetween(later: Long, earlier: Long): Long {
        val f = SimpleDateFormat("yyyyMMdd", Locale.US)
        val day1 = f.parse(f.format(Date(later)))!!.time
        val day0 = f.parse(f.format(Date(earlier)))!!.time
        // Rounded, so a daylight-saving day of 23 or 25 hours still counts as one.
        return Math.round((day1 - day0).toDouble() / DAY_MILLIS)
    }

    fun round(value: Double): Long = Math.round(value)

    /** The backup-file and log timestamp, shared with the database helpers. */
    fun timestamp(): String = logUtils.currentTimestamp()

    fun lineSeparator(): String = LogUtils.getLineSeparator()

    val separator: String
        get() = lineSeparator()

    fun separator(): String = lineSeparator()

    /** What goes between a purchase message and its result codes. */
    fun getPrefix(): String = lineSeparator()

    fun stackTraceOf(t: Throwable?): String = if (t == null) "null" else logUtils.formatThrowable(t)

    fun toStackTraceString(t: Throwable): String = stackTraceOf(t)

    /** One line naming the throwable and its message. */
    fun describe(t: Throwable): String = t.toString()

    fun describeError(t: Throwable): String = describe(t)

    fun errorText(t: Throwable): String = describe(t)

    /** Cuts text longer than maxLength to maxLength characters, with "..." after it if asked. */
    fun ellipsize(text: String, maxLength: Int, withDots: Boolean): String {
        if (text.length <= maxLength) return text
        return text.substring(0, maxLength) + if (withDots) "..." else ""
    }

    /** The channel-wise mean of two ARGB colours. */
    fun blendColors(color1: Int, color2: Int): Int = Color.argb(
        (Color.alpha(color1) + Color.alpha(color2)) / 2,
        (Color.red(color1) + Color.red(color2)) / 2,
        (Color.green(color1) + Color.green(color2)) / 2,
        (Color.blue(color1) + Color.blue(color2)) / 2)

    /** The version name of an installed package, or null when it is not installed. */
    fun installedVersion(context: Context, packageName: String): String? = try {
        context.packageManager.getPackageInfo(packageName, 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    /** Whether the package is installed on this device. */
    fun isManifestFlagSet(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** Reads dir/name as a bitmap; null when the file is missing or no image. */
    fun loadBitmap(dir: File, name: String): Bitmap? = BitmapFactory.decodeFile(File(dir, name).path)

    /** Writes the bitmap as PNG to dir/name. */
    fun saveBitmap(dir: File, name: String, bitmap: Bitmap) {
        FileOutputStream(File(dir, name)).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
