/*
 * Routes analytics events and user properties to Firebase Analytics, buffering them while no
 * analytics instance is set. logEvent and setUserProperty send directly when the static analytics
 * field is non-null; otherwise they queue into the thread-safe pendingEvents list or
 * pendingProperties map and log a warning. init2 switches collection on or off, keeps the instance
 * only when enabled, and then drains both queues into it. Until init2(true) runs, everything stays
 * queued, and init2(false) leaves the field null so later calls queue again.
 */
package com.talderix.firebase;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.ktx.AnalyticsKt;
import com.google.firebase.ktx.Firebase;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.sudoku.util.DebugSettings;
import kotlin.Pair;
import logging.LogLevel;

public abstract class AnalyticsTracker {
    public static final Companion companion;
    /**
     * Events logged before analytics is ready, each a Pair of event name and Bundle; a
     * CopyOnWriteArrayList so flushing can remove entries while iterating.
     */
    private static final List pendingEvents;
    private static FirebaseAnalytics analytics;
    /**
     * User properties waiting for analytics, keyed by property name; a later value for the same
     * name replaces the earlier one, so only the latest is flushed.
     */
    private static final Map pendingProperties;

    public static final List getPendingEvents() {
        return pendingEvents;
    }

    public static final FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    public static final Map getPendingProperties() {
        return pendingProperties;
    }

    public static final void setAnalytics(FirebaseAnalytics value) {
        analytics = value;
    }

    static {
        companion = new Companion();
        pendingEvents = new CopyOnWriteArrayList();
        pendingProperties = new ConcurrentHashMap();
    }

    public static final class Companion {
        private void logWarn(String message) {
            CrashReporter.Instance.log(LogLevel.WARN, "Analytics", message);
        }

        private void logInfo2(String message) {
            CrashReporter.Instance.log(LogLevel.INFO, "Analytics", message);
        }

        private Companion() {
        }

        // Sends the events queued while analytics was not ready.
        private void flushEvents(FirebaseAnalytics target) {
            // The CopyOnWriteArrayList iterator walks a snapshot, so removing sent events inside
            // the loop neither throws nor skips entries, and events added meanwhile stay queued.
            Iterator iterator = AnalyticsTracker.getPendingEvents().iterator();

            while (iterator.hasNext()) {
                Pair event = (Pair) iterator.next();
                target.logEvent((String) event.component1(), (Bundle) event.component2());
                // Removed once sent, so a later init2 does not send this event again.
                AnalyticsTracker.getPendingEvents().remove(event);
            }
        }

        // Sets the user properties queued while analytics was not ready.
        private void flushProperties(FirebaseAnalytics target) {
            Iterator iterator = AnalyticsTracker.getPendingProperties().entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                target.setUserProperty((String) entry.getKey(), (String) entry.getValue());
                // The two-argument remove drops the entry only if its value is unchanged, so a
                // property re-queued with a new value during the flush is kept.
                AnalyticsTracker.getPendingProperties().remove(entry.getKey(), entry.getValue());
            }
        }

        /**
         * The flag both toggles collection on the Firebase instance and decides whether this
         * tracker keeps a reference; with false the field becomes null and all later calls queue.
         */
        public final void init2(boolean loggingAble) {
            Firebase firebase = Firebase.INSTANCE;
            AnalyticsKt.getAnalytics(firebase).setAnalyticsCollectionEnabled(loggingAble);
            FirebaseAnalytics instance = null;
            if (loggingAble) {
                instance = AnalyticsKt.getAnalytics(firebase);
            }

            AnalyticsTracker.setAnalytics(instance);
            FirebaseAnalytics current = AnalyticsTracker.getAnalytics();
            String summary = DebugSettings.INSTANCE.summary();
            String message = "init(loggingAble:" + loggingAble + ") instance[" + current + "] " + summary;
            this.logInfo2(message);
            FirebaseAnalytics ready = AnalyticsTracker.getAnalytics();
            // Queues are drained only when an instance was kept; with loggingAble false they stay
            // intact for a later init2(true).
            if (ready != null) {
                this.flushEvents(ready);
                this.flushProperties(ready);
            }

        }

        /**
         * Copies each map entry into a Bundle as strings, so params must hold only String keys and
         * values; the event is then sent now or queued with its Bundle.
         */
        public final void logEvent(String eventName, Map params) {
            Bundle bundle = new Bundle();
            Iterator iterator = params.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                bundle.putString((String) entry.getKey(), (String) entry.getValue());
            }

            FirebaseAnalytics current = AnalyticsTracker.analytics;
            if (current != null) {
                current.logEvent(eventName, bundle);
            } else {
                // Queues the already built Bundle, so later changes to params do not affect what
                // is sent at flush time.
                AnalyticsTracker.getPendingEvents().add(new Pair(eventName, bundle));
                String message = "Analytics Not Ready. Event[" + AnalyticsTracker.getPendingEvents().size() + "]: " + eventName + " " + params;
                this.logWarn(message);
            }
        }

        /**
         * Sets the property directly when analytics is ready, otherwise queues it; for example
         * setUserProperty("level","3") then ("level","5") before init2 leaves only "5" to be sent.
         */
        public final void setUserProperty(String group, String property) {
            FirebaseAnalytics current = AnalyticsTracker.analytics;
            if (current != null) {
                current.setUserProperty(group, property);
            } else {
                AnalyticsTracker.getPendingProperties().put(group, property);
                String message = "Analytics Not Ready. UserProperty[" + AnalyticsTracker.pendingProperties.size() + "]: " + group + "=" + property;
                this.logWarn(message);
            }
        }
    }
}
