package app.sudoku.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Looper
import res.DebugFlags

/**
 * Runtime facts for logs and reports: thread, API level, memory, install time and the manifest's
 * meta-data values.
 */
object DebugSettings {
    @JvmField val instance = this
    @JvmField val status = this
    @JvmField val manifestKeyLookup = this
    @JvmField val InitializeApp = this

    val isDebug: Boolean
        get() = DebugFlags.isDebug

    /** The Android API level as text. */
    val api: String
        get() = Build.VERSION.SDK_INT.toString()

    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    fun isUiThread(): Boolean = isMainThread()

    fun getThreadName(): String = Thread.currentThread().name

    /** One line with the thread, the API level and the heap in use. */
    fun summary(): String {
        val rt = Runtime.getRuntime()
        val usedMb = (rt.totalMemory() - rt.freeMemory()) / (1024 * 1024)
        val maxMb = rt.maxMemory() / (1024 * 1024)
        return "[Thread:${getThreadName()} Main:${isMainThread()} API:$api Mem:${usedMb}/${maxMb}MB]"
    }

    fun debugInfo(): String = summary()

    fun state(): String = summary()

    fun describe(): String = summary()

    fun threadInfo(): String = summary()

    fun timestamp(): String = BillingMessages.timestamp()

    fun nowString(): String = timestamp()

    /** When this app was first installed, from the package manager. */
    fun getInstallTimeMillis(context: Context): Long =
        context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime

    fun getInstalledTimeMillis(context: Context): Long = getInstallTimeMillis(context)

    fun installTimeMillis(context: Context): Long = getInstallTimeMillis(context)

    fun getInstallTimeUtc(context: Context): String = BillingMessages.formatTime(getInstallTimeMillis(context))

    /** A string meta-data value of the application's manifest entry, or null when absent. */
    fun getString(context: Context, key: String): String? =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString(key)
}
