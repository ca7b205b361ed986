package res;

import app.BuildConfig;

/** Debug switches. All follow BuildConfig.DEBUG, so a release build has every one off. */
public final class DebugFlags {
    public static boolean DEBUG = BuildConfig.DEBUG;
    public static boolean enabled = BuildConfig.DEBUG;
    public static boolean isDebug = BuildConfig.DEBUG;
    public static boolean strictMode = BuildConfig.DEBUG;
    public static boolean testerMode = BuildConfig.DEBUG;
    /** Consent forms act as if the device were in the EEA. */
    public static boolean DEBUG_GEOGRAPHY = BuildConfig.DEBUG;
    public static boolean isAlpha = false;
    public static boolean isBeta = false;

    private DebugFlags() {
    }
}
