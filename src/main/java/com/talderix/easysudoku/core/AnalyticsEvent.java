/*
 * Sends named analytics events. Each constant holds the event name it reports under, which is
 * spelled the same as the constant itself. send hands that name and a caller-supplied parameter
 * map to the one shared dispatcher. In tester mode the dispatcher keeps events away from
 * AnalyticsTracker and writes them to the CrashReporter log at DEBUG level instead.
 */
package com.talderix.easysudoku.core;

import com.talderix.firebase.AnalyticsTracker;
import com.talderix.firebase.CrashReporter;

import java.util.Map;

import logging.LogLevel;
import res.DebugFlags;

// Firebaseなどで管理されるイベントログ
public enum AnalyticsEvent {
    APP_Init("APP_Init"),
    APP_Retention("APP_Retention"),
    GAME_Result("GAME_Result"),
    GAME_Setting("GAME_Setting"),
    GAME_UseItem("GAME_UseItem"),
    GAMETUTORIAL_SkipInLevelScreen("GAMETUTORIAL_SkipInLevelScreen"),
    GAMETUTORIAL_Result("GAMETUTORIAL_Result"),
    GAMETOURGUIDE_Result("GAMETOURGUIDE_Result"),
    HOUSE_AD_Result("HOUSE_AD_Result"),
    IAB_Event("IAB_Event"),
    PLAYING_Statistics("PLAYING_Statistics"),
    REQUEST_Consent("REQUEST_Consent"),
    REQUEST_Review("REQUEST_Review"),
    REQUEST_Update("REQUEST_Update"),
    STORAGE_Statistics("STORAGE_Statistics"),
    USE_CURRENCY_ForItem("USE_CURRENCY_ForItem"),
    ZONING_AB_TEST_AdStartPoint("ZONING_AB_TEST_AdStartPoint");

    /**
     * This string is what gets reported, so renaming a constant leaves the reported name
     * unchanged, but editing this string changes it.
     */
    private final String eventName;
    public static final AnalyticsEventDispatcher Companion = new AnalyticsEventDispatcher();

    AnalyticsEvent(String eventName) {
        this.eventName = eventName;
    }

    public final void send(Map params) {
        Companion.track(this.eventName, params);
    }

    public static final class AnalyticsEventDispatcher {
        private AnalyticsEventDispatcher() {
        }

        public final void track(String event, Map params) {
            if (!DebugFlags.testerMode) {
                AnalyticsTracker.companion.logEvent(event, params);
            } else {
                LogLevel level = LogLevel.DEBUG;
                // The map is rendered with its own toString, so a HashMap holding k mapped to v
                // for GAME_Result logs as "<<TesterMode>> GAME_Result {k=v}".
                CrashReporter.INSTANCE.log(level, "AnalyticsEvent", "<<TesterMode>> " + event + " " + params);
            }
        }
    }
}
