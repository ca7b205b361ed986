package logging;

import android.util.Log;

/** Log priority of a message; each level writes to android.util.Log with its own priority. */
public enum LogLevel {
    VERBOSE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR),
    ASSERT(Log.ASSERT);

    private final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final void log(String tag, String message) {
        Log.println(this.priority, tag, String.valueOf(message));
    }
}
