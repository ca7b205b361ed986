/*
 * Sets analytics user properties: each constant holds a fixed property name, and set sends it with
 * the given value through the shared dispatcher. In tester mode the value never reaches
 * AnalyticsTracker and is only written to the CrashReporter log at DEBUG level.
 */
package com.talderix.easysudoku.core;

import com.talderix.firebase.AnalyticsTracker;
import com.talderix.firebase.CrashReporter;

import logging.LogLevel;
import res.DebugFlags;

public enum UserProperty {
    TutorialComplete("tutorial_complete"),

    TourGuideComplete("tour_guide_complete");

    public static final class UserPropertyDispatcher {
        private UserPropertyDispatcher() {
        }

        public final void set(String group, String property) {
            if (!DebugFlags.testerMode) {
                AnalyticsTracker.companion.setUserProperty(group, property);
            } else {
                LogLevel level = LogLevel.DEBUG;
                // For example, TutorialComplete.set("true") logs "<<TesterMode>> tutorial_complete
                // : true".
                CrashReporter.INSTANCE.log(level, "AnalyticsUserProperty", "<<TesterMode>> " + group + " : " + property);
            }
        }
    }

    private final String propertyName;
    public static final UserPropertyDispatcher Companion = new UserPropertyDispatcher();

    UserProperty(String propertyName) {
        this.propertyName = propertyName;
    }

    public final void set(String property) {
        Companion.set(this.propertyName, property);
    }
}
