/*
 * Forwards the libraries' logging to CrashReporter: log and debug pass a level, tag and message
 * on, and every throwable method records the exception.
 */
package logging

import com.talderix.firebase.CrashReporter

/** The tag logger of the libraries; everything goes on to the one reporter, CrashReporter. */
object Logger {
    /**
     * Expose the object under three field names for Java callers.
     */
    @JvmField val instance = this
    @JvmField val companion = this
    @JvmField val Companion = this

    fun log(level: LogLevel, tag: String, message: String?) = CrashReporter.log(level, tag, message)

    /**
     * Always tagged "Logger" at DEBUG level.
     */
    fun debug(message: String?) = CrashReporter.log(LogLevel.DEBUG, "Logger", message)

    fun logException(t: Throwable) = CrashReporter.recordException(t)

    fun logThrowable(t: Throwable) = CrashReporter.recordException(t)

    fun logError(t: Throwable) = CrashReporter.recordException(t)

    fun error(t: Throwable) = CrashReporter.recordException(t)

    fun recordException(t: Throwable) = CrashReporter.recordException(t)

    fun report(t: Throwable) = CrashReporter.recordException(t)
}
