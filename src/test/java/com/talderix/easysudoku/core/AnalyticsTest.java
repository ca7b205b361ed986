/*
 * Checks how analytics events travel. In tester mode, events sent through AnalyticsEvent never
 * reach the tracker's pending queue. Otherwise they wait there while no analytics is set, and
 * registering a ServiceInitializer sets the analytics and empties the queue. A second test starts
 * CrashReporter with a callback and checks that a library event arrives with its parameter values
 * turned into text.
 */
package com.talderix.easysudoku.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talderix.firebase.AnalyticsTracker;
import com.talderix.firebase.CrashReporter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.analytics.LibsAnalytics;
import crashinfo.InfoProvider;
import registry.ServiceRegistry;
import res.DebugFlags;
import startup.ServiceInitializer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @After
    public void notTester() {
        // The flag is static, so it is reset after each test to keep it from leaking into later
        // tests in the same process.
        DebugFlags.testerMode = false;
    }

    @Test
    public void testerModeKeepsEventsFromTheTrackerAndStartSendsTheQueue() {
        // Clears the static state left by earlier tests: with no analytics set, events queue up,
        // and the queue starts empty.
        AnalyticsTracker.setAnalytics(null);
        AnalyticsTracker.getPendingEvents().clear();
        DebugFlags.testerMode = true;
        AnalyticsEvent.APP_Init.send(Collections.singletonMap("API", "35"));
        assertEquals(0, AnalyticsTracker.getPendingEvents().size());
        DebugFlags.testerMode = false;
        AnalyticsEvent.APP_Init.send(Collections.singletonMap("API", "35"));
        assertEquals(1, AnalyticsTracker.getPendingEvents().size());
        ServiceRegistry.INSTANCE.register(new ServiceInitializer());
        assertNotNull(AnalyticsTracker.getAnalytics());
        assertEquals(0, AnalyticsTracker.getPendingEvents().size());
    }

    @Test
    public void libraryEventsReachTheAppCallbackAsText() {
        Map<String, Map<String, String>> seen = new HashMap<>();
        InfoProvider info = new InfoProvider() {
            public android.content.Context getContext() {
                return RuntimeEnvironment.getApplication();
            }

            public String getCrashInfo() {
                return "";
            }
        };
        // The callback records each event's parameters and returns Unit.INSTANCE because it is a
        // Kotlin function type that returns Unit.
        CrashReporter.INSTANCE.initialize(CrashReporter.BuildType.RELEASE, 1, info, (event, params) -> {
            seen.put(event, params);
            return kotlin.Unit.INSTANCE;
        });
        assertTrue(LibsAnalytics.INSTANCE.send("ADS_Impression", Collections.singletonMap("count", 3)));
        // The Integer 3 sent above arrives as the string "3".
        assertEquals("3", seen.get("ADS_Impression").get("count"));
    }
}
