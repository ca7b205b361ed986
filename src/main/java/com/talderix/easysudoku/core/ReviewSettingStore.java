/*
 * Lazily creates one process-wide preferences store backed by the "reviewSetting" file, using
 * double-checked locking in the factory over a volatile field. The Context passed to the first get
 * builds the store; later calls ignore their Context.
 */
package com.talderix.easysudoku.core;

import android.content.Context;

import prefs.PrefsBase;

public final class ReviewSettingStore extends PrefsBase {

    public static final ReviewSettingStoreFactory Companion = new ReviewSettingStoreFactory();
    private static volatile ReviewSettingStore instance;

    public static final class ReviewSettingStoreFactory {
        private ReviewSettingStoreFactory() {
        }

        public final ReviewSettingStore get(Context context) {
            ReviewSettingStore store = getInstance();
            if (store == null) {
                synchronized (this) {
                    store = getInstance();
                    if (store == null) {
                        store = new ReviewSettingStore(context);
                        setInstance(store);
                    }
                }
            }
            return store;
        }

    }

    private ReviewSettingStore(Context context) {
        super(context, "reviewSetting");
    }

    public final static ReviewSettingStore getInstance() {
        return instance;
    }

    /**
     * Public, so any caller can replace or clear the shared store; after it is set to null, the
     * next get builds a fresh one.
     */
    public static final void setInstance(ReviewSettingStore store) {
        instance = store;
    }
}
