package storage

import android.content.Context
import com.talderix.firebase.CrashReporter
import logging.LogLevel

/**
 * Checks that a database the app opened is on disk as a file; a missing or empty file is
 * reported, since the data in it would not survive a restart.
 */
object DatabaseFileChecker {
    @JvmStatic
    fun check(context: Context, dbFileName: String) {
        val file = context.getDatabasePath(dbFileName)
        if (!file.isFile || file.length() == 0L) {
            CrashReporter.recordException(IllegalStateException("database file missing or empty: ${file.absolutePath}"))
        } else {
            CrashReporter.log(LogLevel.INFO, "DatabaseFileChecker", "$dbFileName ${file.length()} bytes")
        }
    }
}
