/*
 * Keeps a process-wide, in-memory debug log of at most 60 lines and rebuilds one numbered text,
 * logOutput, after each entry so that a display can show it as a single string. Everything is held
 * in static fields, so every caller shares one buffer, one enabled flag and one output string. log
 * stamps each line with four characters of formatted time, passes it to DebugLogWriter, stores it,
 * and then rebuilds the output. setEnabled accepts true only when DebugFlags.DEBUG is set and the
 * device name matches one in DeviceModel. reset clears the lines but leaves the enabled flag
 * alone. Nothing here synchronizes access, so calls from several threads may interleave.
 */
package app.debug;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Build;

import java.util.TimeZone;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import app.sudoku.util.BillingMessages;

import res.DebugFlags;

public abstract class DebugLog {
    public static final DebugLogCompanion companion = new DebugLogCompanion(null);
    /**
     * Shared on/off flag. It only changes through setEnabled, and log does not check it.
     */
    private static boolean enabled = false;
    /**
     * The last rebuilt text. reset sets it to " reset" and leaves it that way until the next log
     * call.
     */
    private static String logOutput = "";
    private static final TimeZone timeZone;
    /**
     * Holds lines filled from index 0 with no gaps, so the first null marks the end. log and reset
     * both keep this rule.
     */
    private static final String[] logLines = new String[60];
    /**
     * One reusable builder for logOutput. It is cleared before every rebuild, so it holds nothing
     * between calls.
     */
    private static final StringBuilder logBuilder = new StringBuilder();

    public static final class DebugLogCompanion {
        private DebugLogCompanion() {
        }

        public /* synthetic */ DebugLogCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final boolean isEnabled() {
            return DebugLog.isEnabled();
        }

        public final String getLogOutput() {
            return DebugLog.getLogOutput();
        }

        /**
         * Adds one line and rebuilds logOutput. Each call rescans all 60 slots twice: once to
         * count and once to rebuild.
         */
        public final void log(Context context, String string) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(string, "string");
            // Characters 2 to 5 of the formatted time, four in all, become the stamp. A message
            // "x" with stamp "abcd" becomes "[abcd]x".
            String timeString = BillingMessages.companion.formatTime(DebugLog.getTimeZone()).substring(2, 6);
            Intrinsics.checkNotNullExpressionValue(timeString, "this as java.lang.String…ing(startIndex, endIndex)");
            String line = "[" + timeString + "]" + string;
            // The line goes to DebugLogWriter before it is stored in memory, so that write happens
            // even when the buffer is full.
            DebugLogWriter.companion.write(context, line);
            String[] logLines = DebugLog.getLogLines();
            int count = 0;
            // Counts the filled slots by stopping at the first null, which relies on the no-gap
            // rule above.
            for (String str : logLines) {
                if (str == null) {
                    break;
                }
                count++;
            }
            // Keep only the latest 60 lines: drop the oldest when full
            if (count >= 60) {
                // Shifts indices 1 to 59 down onto 0 to 58, dropping index 0. With count 60 this
                // leaves count 59, and the new line lands in the last slot.
                System.arraycopy(DebugLog.getLogLines(), 1, DebugLog.getLogLines(), 0, 59);
                count--;
            }
            DebugLog.getLogLines()[count] = line;
            // Clears the builder so the output is rebuilt from the stored lines alone.
            DebugLog.getLogBuilder().setLength(0);
            String[] currentLines = DebugLog.getLogLines();
            int lineNumber = 0;
            for (String entry : currentLines) {
                if (entry == null) {
                    break;
                }
                lineNumber++;
                // Numbers start at 1 and are written straight before the entry with no separator.
                // The first entry "[abcd]x" becomes "1[abcd]x" followed by a newline.
                DebugLog.getLogBuilder().append(lineNumber).append(entry).append("\n");
            }
            String sb = DebugLog.getLogBuilder().toString();
            Intrinsics.checkNotNullExpressionValue(sb, "toString(...)");
            setLogOutput(sb);
        }

        /**
         * Nulls every slot, which restores the rule that filled slots start at index 0. The
         * enabled flag is not touched.
         */
        public final void reset() {
            int length = DebugLog.getLogLines().length;
            for (int index = 0; index < length; index++) {
                DebugLog.getLogLines()[index] = null;
            }
            setLogOutput(" reset");
        }

        /**
         * Any request is forced to false unless DebugFlags.DEBUG is true and the current device is
         * listed. For example, setEnabled(true) on an unlisted device stores false.
         */
        public final void setEnabled(boolean value) {
            if (!DebugFlags.DEBUG || !DebugLog.DeviceModel.companion.isCurrentDevice()) {
                value = false;
            }
            DebugLog.setEnabled(value);
        }

        public final void setLogOutput(String string) {
            Intrinsics.checkNotNullParameter(string, "<set-?>");
            DebugLog.setLogOutput(string);
        }
    }

    /**
     * The device names that setEnabled accepts. Each constant's string is compared with
     * Build.DEVICE, not the constant's own name.
     */
    public enum DeviceModel {
        BNP500("BNP-500"),
        TCL5009A("U5A_PLUS_3G"),
        A20("A20"),
        C15_Pro("C15_Pro"),
        A3S("A3S"),
        sense4lite("JeridL"),
        A9("A9"),
        emu64a("emu64a");
        
        private static final EnumEntries entries;
        public static final DeviceModelCompanion companion = new DeviceModelCompanion(null);
        private final String deviceName;

        public static final class DeviceModelCompanion {
            private DeviceModelCompanion() {
            }

            public /* synthetic */ DeviceModelCompanion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            /**
             * Returns false at once when DEBUG is off; otherwise it does a linear scan for an
             * exact, case-sensitive match with Build.DEVICE.
             */
            public final boolean isCurrentDevice() {
                if (!DebugFlags.DEBUG) {
                    return false;
                }
                DeviceModel[] values = DeviceModel.values();
                for (DeviceModel deviceModel : values) {
                    if (Intrinsics.areEqual(DeviceModel.getDeviceName(deviceModel), Build.DEVICE)) {
                        return true;
                    }
                }
                return false;
            }
        }

        static {
            DeviceModel[] deviceModelArr = {BNP500, TCL5009A, A20, C15_Pro, A3S, sense4lite, A9, emu64a};
            entries = EnumEntriesKt.enumEntries(deviceModelArr);
        }

        DeviceModel(String deviceName) {
            this.deviceName = deviceName;
        }

        public static final String getDeviceName(DeviceModel deviceModel) {
            return deviceModel.deviceName;
        }
    }

    static {
        // Time zone taken once, when the class loads; later changes to the default zone do not
        // affect the stamps.
        TimeZone defaultZone = TimeZone.getDefault();
        Intrinsics.checkNotNullExpressionValue(defaultZone, "getDefault(...)");
        timeZone = defaultZone;
    }

    public static final boolean isEnabled() {
        return enabled;
    }

    public static final String[] getLogLines() {
        return logLines;
    }

    public static final StringBuilder getLogBuilder() {
        return logBuilder;
    }

    public static final String getLogOutput() {
        return logOutput;
    }

    public static final TimeZone getTimeZone() {
        return timeZone;
    }

    public static final void setEnabled(boolean value) {
        enabled = value;
    }

    public static final void setLogOutput(String value) {
        logOutput = value;
    }
}
