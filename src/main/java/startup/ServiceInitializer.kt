package startup

import com.talderix.firebase.AnalyticsTracker

/** What the app starts at launch: analytics collection, which also sends the queued events. */
class ServiceInitializer {
    fun initialize() {
        AnalyticsTracker.companion.init2(true)
    }
}
