package app.analytics

import com.talderix.firebase.CrashReporter

/**
 * Analytics for the library code (ads, install referrer). Events go to the analytics callback the
 * app gave CrashReporter.initialize, which hands them on to AnalyticsEvent.
 */
object LibsAnalytics {
    /** Values are sent as text. False before the callback is set: the event is dropped. */
    fun send(event: String, params: Map<String, *>): Boolean =
        CrashReporter.sendAnalytics(event, params.mapValues { it.value.toString() })
}
