package monitor

import android.os.StrictMode

/**
 * Alpha builds only: logs disk and network access on the main thread and leaked closables, so
 * slow calls show in the log while testing.
 */
object DebugMonitor {
    @JvmStatic
    fun start() {
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build())
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().detectLeakedClosableObjects().penaltyLog().build())
    }
}
