/*
 * Tracks whether the user has been asked for a review and how they answered, as three states each
 * saved by a short string key. ReviewStatePrefs stores the key under "RevA" and a last-shown time
 * under "RevB" in the shared ReviewSettingStore. It also turns a stored key back into a state. The
 * enum's static methods forward to Companion.
 */
package com.talderix.easysudoku.core;

import android.content.Context;

import com.talderix.FirebaseLog;
import com.talderix.MyException;
import com.talderix.firebase.CrashReporter;

public enum ReviewState {
    NOT_YET("notYet"),
    ACCEPT("accept"),
    DECLINE("decline");

    public static final ReviewStatePrefs Companion = new ReviewStatePrefs();

    public static final class ReviewStatePrefs {
        /**
         * Matches the stored text against each state's key. Null falls back to NOT_YET silently;
         * an unknown string such as "maybe" also gives NOT_YET, but first sends a non-fatal
         * report.
         */
        private final ReviewState getFrom(String str) {
            if (str == null) {
                return NOT_YET;
            }
            for (ReviewState review : ReviewState.values()) {
                String key = ReviewState.keyOf(review);
                if (key.equals(str)) {
                    return review;
                }
            }
            CrashReporter.INSTANCE.recordNonFatal(new MyException("Review getFrom CANT find. " + str));
            return NOT_YET;
        }

        public final long getLastShownTime(Context context) {
            ReviewSettingStore.ReviewSettingStoreFactory companion = ReviewSettingStore.Companion;
            ReviewSettingStore store = companion.get(context);
            // Returns 0 when no time has ever been saved; the stored unit is whatever
            // setLastShownTime was given.
            return store.getLong("RevB", 0L);
        }

        public final ReviewState getState(Context context) {
            ReviewSettingStore.ReviewSettingStoreFactory companion = ReviewSettingStore.Companion;
            ReviewSettingStore store = companion.get(context);
            String str = "RevA";
            String value = ReviewState.keyOf(NOT_YET);
            // A missing "RevA" yields the NOT_YET key, which getFrom maps back to NOT_YET without
            // a report.
            String saved = store.getString(str, value);
            return getFrom(saved);
        }

        public final void setLastShownTime(Context context, long time) {
            ReviewSettingStore.ReviewSettingStoreFactory companion = ReviewSettingStore.Companion;
            ReviewSettingStore store = companion.get(context);
            store.putLong("RevB", time);
        }

        public final void setState(Context context, ReviewState review) {
            ReviewSettingStore.ReviewSettingStoreFactory companion = ReviewSettingStore.Companion;
            ReviewSettingStore store = companion.get(context);
            String valueStr = ReviewState.keyOf(review);
            // Stores the key, not the constant name, so "accept" rather than "ACCEPT" ends up on
            // disk.
            store.putString("RevA", valueStr);
            String save = ReviewState.keyOf(review);
            // Every save is also sent as a non-fatal log entry naming the stored key.
            FirebaseLog fs = new FirebaseLog("Review Prefs saved: " + save);
            CrashReporter.INSTANCE.recordNonFatal(fs);
        }

        public final void setStateKey(Context context, String key) {
            // Writes the raw key with no check and no log; a string matching no state reads back
            // as NOT_YET, with a non-fatal report.
            ReviewSettingStore.Companion.get(context).putString("RevA", key);
        }

        public final ReviewState get(Context context) {
            return getState(context);
        }

        private ReviewStatePrefs() {
        }

    }


    // Static entry points for Kotlin callers.
    public static ReviewState getState(Context context) {
        return Companion.getState(context);
    }

    public static ReviewState from(Context context) {
        return Companion.getState(context);
    }

    public static void setState(Context context, ReviewState review) {
        Companion.setState(context, review);
    }

    public static long getLastRequestTime(Context context) {
        return Companion.getLastShownTime(context);
    }

    public static void setLastRequestTime(Context context, long time) {
        Companion.setLastShownTime(context, time);
    }

    private final String key;

    ReviewState(String str) {
        this.key = str;
    }

    public static final String keyOf(ReviewState review) {
        return review.key;
    }

    /**
     * Compares keys, which differ for each constant, so the result agrees with identity comparison
     * for non-null arguments.
     */
    public final boolean matches(ReviewState review) {
        return this.key.equals(review.key);
    }

    @Override
    public String toString() {
        // Returns the stored key, for example "notYet", rather than the constant name, so
        // string-based code sees the persisted form.
        return this.key;
    }
}
