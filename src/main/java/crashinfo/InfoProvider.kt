package crashinfo

import android.content.Context

/** What the crash reporter may read about the running app: its context and a state summary. */
interface InfoProvider {
    val context: Context
    val crashInfo: String
}
