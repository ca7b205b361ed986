/*
 * Keeps one process-wide preferences store for the app's settings and loads font assets. The
 * factory creates the store lazily with double-checked locking over a volatile field, so the store
 * keeps the Context of the first call. The three other getters all reach the same instance.
 * Companion and companion are two names for the same factory object.
 */
package com.talderix.easysudoku.core;

import android.content.Context;
import android.graphics.Typeface;

import com.talderix.firebase.CrashReporter;

import java.io.File;

import prefs.PrefsBase;

public final class SettingStore extends PrefsBase {

    public static final SettingStoreFactory Companion = new SettingStoreFactory();
    public static final SettingStoreFactory companion = Companion;
    private static volatile SettingStore instance;

    public static final class SettingStoreFactory {
        private SettingStoreFactory() {
        }

        public final SettingStore get(Context context) {
            SettingStore settingStore = SettingStore.getInstance();
            if (settingStore == null) {
                synchronized (this) {
                    settingStore = SettingStore.getInstance();
                    if (settingStore == null) {
                        settingStore = new SettingStore(context);
                        setInstance(settingStore);
                    }
                }
            }
            return settingStore;
        }

        // Other names callers use for get.
        public final SettingStore getInstance(Context context) {
            return get(context);
        }

        public final SettingStore getPreferences(Context context) {
            return get(context);
        }

        public final SettingStore preferences(Context context) {
            return get(context);
        }

        public final Typeface loadTypeface(Context context, String typefaceName) {
            try {
                // The asset path is "font", the platform separator and the name, so "board.ttf" is
                // read from "font/board.ttf".
                Typeface create = Typeface.createFromAsset(context.getAssets(), "font" + File.separator + typefaceName);
                return create;
            } catch (Exception e) {
                // A missing or unreadable font is recorded as a fatal report but does not stop the
                // app; the caller gets Typeface.DEFAULT instead.
                CrashReporter.INSTANCE.recordFatal(e);
                Typeface defaultTypeface = Typeface.DEFAULT;
                return defaultTypeface;
            }
        }
    }

    private SettingStore(Context context) {
        // "setting" is the preference file name passed to PrefsBase.
        super(context, "setting");
    }

    public final static SettingStore getInstance() {
        return instance;
    }

    /**
     * Public; setting null here makes the next get create a new store.
     */
    public static final void setInstance(SettingStore settingStore) {
        instance = settingStore;
    }
}
