/*
 * Reports calls that took longer than five seconds, naming the caller's class. At the DEBUG level
 * it only logs a warning; otherwise it sends a SlowCallException to the crash reporter.
 */
package com.talderix.firebase;

import app.sudoku.util.DebugSettings;
import logging.LogLevel;

public final class SlowCallLogger {
    public static final SlowCallLogger INSTANCE;

    public final void logIfSlow(Class clazz, long millis, String message) {
        // Strictly greater, so exactly 5000 ms is not reported; 6200 with message "load" from
        // class Foo gives "Foo load (6200ms > 5000ms) " plus the debug summary.
        if (millis > 5000L) {
            String cn;
            try {
                // If the simple name cannot be read, the class's toString form is used instead.
                cn = clazz.getSimpleName();
            } catch (Exception e) {
                cn = clazz.toString();
            }

            String msg = cn + " " + message + " (" + millis + "ms > 5000ms) " + DebugSettings.INSTANCE.summary();
            if (CrashReporter.Instance.getLevel() == CrashReporter.LayoutDirectionState.DEBUG) {
                LogLevel.WARN.log("[SuppressedAnrLog]", msg);
            } else {
                CrashReporter.Instance.report(new SlowCallException(msg));
            }

        }
    }

    private SlowCallLogger() {
    }

    static {
        INSTANCE = new SlowCallLogger();
    }

    /**
     * Extends Throwable so the report carries the stack trace captured inside logIfSlow.
     */
    private static final class SlowCallException extends Throwable {

        public SlowCallException(String state) {
            super(state);
        }
    }
}
