/*
 * Holds a shared UTC timestamp format and the platform line separator, both set once in the static
 * initializer. A Companion uses them to stamp the current time and to render a throwable's stack
 * trace as text; SQLiteEngine uses the timestamp to name backup files.
 */
package app.sqlcipher;

import kotlin.jvm.internal.Intrinsics;

import logging.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class LogUtils {
    public static final Companion Companion = new Companion();
    private static final String lineSeparator;
    private static final SimpleDateFormat timestampFormat;

    static {
        // The pattern yields 15 characters: eight date digits, an underscore and six time digits.
        // Locale.US keeps the digits ASCII whatever the device locale is.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        timestampFormat = simpleDateFormat;
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String property = System.getProperty("line.separator");
        // Falls back to a newline when the property is unset, so getLineSeparator never returns
        // null.
        if (property == null) {
            property = "\n";
        }
        lineSeparator = property;
    }

    public static final String getLineSeparator() {
        return lineSeparator;
    }

    public static final SimpleDateFormat getTimestampFormat() {
        return timestampFormat;
    }

    public static final class Companion {
        private Companion() {
        }

        public final String currentTimestamp() {
            return getTimestampFormat().format(new Date(System.currentTimeMillis()));
        }

        /**
         * Convert the stack trace of an exception to a [String].
         *
         * @param e the exception with the stack trace to convert
         * @return a [String] representation of the exception's stack trace
         */
        public final String formatThrowable(Throwable e) {
            Intrinsics.checkNotNullParameter(e, "e");
            try {
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                e.printStackTrace(printWriter);
                printWriter.flush();
                String string = stringWriter.toString();
                Intrinsics.checkNotNull(string);
                return string;
            } catch (Exception e2) {
                Logger.INSTANCE.logThrowable(e2);
                return e + LogUtils.getLineSeparator() + e2;
            }
        }
    }
}
