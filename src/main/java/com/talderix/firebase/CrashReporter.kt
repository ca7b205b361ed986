/*
 * Keeps the build type, version code, crash-info provider and analytics callback that initialize
 * sets, plus the custom keys callers add. log filters messages by the level the build type gives,
 * and recordException sends Crashlytics one context line, then the throwable. Most record and
 * report variants lead to recordException, while recordLog and uploadLog only log. Until
 * initialize runs, versionCode reads 0 and the crash info is null.
 */
package com.talderix.firebase

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.talderix.FirebaseToken
import crashinfo.InfoProvider
import logging.LogLevel

/**
 * The app's one crash and log reporter. Messages go to android.util.Log; recorded throwables go to
 * Crashlytics, each after a log line with the app's crash info and the custom keys.
 */
object CrashReporter {
    /**
     * Three names for the object itself, so Java callers can reach it as a field under any of
     * them.
     */
    @JvmField val instance = this
    @JvmField val Instance = this
    @JvmField val Companion = this

    private const val TAG = "CrashReporter"

    enum class BuildType { ALPHA, BETA, RELEASE }

    /** How much is reported: DEBUG logs everything, RELEASE leaves DEBUG and VERBOSE out. */
    enum class LayoutDirectionState { DEBUG, RELEASE }

    var buildType = BuildType.RELEASE
        private set
    var versionCode = 0
        private set
    private var session: InfoProvider? = null
    private var analytics: ((String, Map<String, String>) -> Unit)? = null
    /**
     * Insertion order is kept, so a report lists keys in the order they were first set; each
     * access locks the map itself.
     */
    private val customKeys = LinkedHashMap<String, String>()
    var consentGranted = false
        private set

    /**
     * ALPHA and BETA both report at DEBUG.
     */
    val level: LayoutDirectionState
        get() = if (buildType == BuildType.RELEASE) LayoutDirectionState.RELEASE else LayoutDirectionState.DEBUG

    fun initialize(buildType: BuildType, versionCode: Int, info: InfoProvider,
                   analytics: (String, Map<String, String>) -> Unit) {
        this.buildType = buildType
        this.versionCode = versionCode
        this.session = info
        this.analytics = analytics
    }

    fun currentSession(): InfoProvider? = session

    /** Hands an event to the analytics callback given to initialize; false before that. */
    fun sendAnalytics(event: String, params: Map<String, String>): Boolean {
        val callback = analytics ?: return false
        callback(event, params)
        return true
    }

    fun setCustomKey(key: String, value: String) {
        synchronized(customKeys) { customKeys[key] = value }
    }

    fun setCustomKey(key: String, value: Long) = setCustomKey(key, value.toString())

    fun setConsentGranted(context: Context, granted: Boolean) {
        consentGranted = granted
        log(LogLevel.INFO, TAG, "consent granted:$granted ${context.packageName}")
    }

    fun log(level: LogLevel, tag: String, message: String?) {
        // Levels ordered below INFO are dropped only in release builds.
        if (this.level == LayoutDirectionState.RELEASE && level < LogLevel.INFO) return
        level.log(tag, message)
    }

    fun recordException(t: Throwable) {
        // The map is copied under the lock so that a concurrent setCustomKey cannot change it
        // while it is printed; keys a=1 then b=2 print as {a=1, b=2}.
        val keys = synchronized(customKeys) { customKeys.toString() }
        // A throwing crashInfo getter must not stop the report, so its error text is sent in place
        // of the info.
        val info = try {
            session?.crashInfo
        } catch (e: Exception) {
            "CrashInfoFailure:$e"
        }
        FirebaseCrashlytics.getInstance().log("v$versionCode $buildType $keys $info")
        FirebaseCrashlytics.getInstance().recordException(t)
    }

    fun recordNonFatal(t: Throwable) = recordException(t)

    /**
     * Adds a FATAL line before the usual context line.
     */
    fun recordFatal(t: Throwable) {
        FirebaseCrashlytics.getInstance().log("FATAL v$versionCode $buildType")
        recordException(t)
    }

    fun logException(t: Throwable) = recordException(t)

    fun report(t: Throwable) = recordException(t)

    fun reportException(t: Throwable) = recordException(t)

    /**
     * Unlike reportLog, this sends nothing to Crashlytics.
     */
    fun recordLog(t: Throwable) = log(LogLevel.INFO, TAG, t.toString())

    fun reportLog(t: Throwable) = recordException(t)

    fun reportToken(token: FirebaseToken) = recordException(token)

    /**
     * Only t is recorded; the token is just logged.
     */
    fun reportWithToken(token: FirebaseToken, t: Throwable) {
        log(LogLevel.INFO, TAG, token.toString())
        recordException(t)
    }

    fun uploadLog(context: Context, message: String) = log(LogLevel.INFO, TAG, "${context.packageName} $message")
}
