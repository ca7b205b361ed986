/*
 * Gives one process-wide preferences store, in a file named after the package name plus
 * "_FirebaseIdServiceSharedPrefs", created on first request through the companion's obtain.
 */
package com.talderix.firebase;

import android.content.Context;

import prefs.PrefsBase;

public final class FirebaseIdPrefs extends PrefsBase {
    public static final Companion companion;
    /**
     * Volatile so a thread that sees a non-null instance outside the lock also sees it fully
     * constructed.
     */
    private static volatile FirebaseIdPrefs INSTANCE;

    private FirebaseIdPrefs(Context context) {
        super(context, context.getPackageName() + "_FirebaseIdServiceSharedPrefs");
    }

    public static final void setInstance(FirebaseIdPrefs value) {
        INSTANCE = value;
    }

    public static final FirebaseIdPrefs getInstance() {
        return INSTANCE;
    }

    static {
        companion = new Companion();
    }

    public static final class Companion {

        private Companion() {
        }

        // Lazily creates the shared instance with double-checked locking.
        public final FirebaseIdPrefs obtain(Context context) {
            // The context of the first caller builds the store; contexts passed on later calls are
            // ignored.
            FirebaseIdPrefs it = FirebaseIdPrefs.getInstance();
            if (it == null) {
                synchronized (this) {
                    it = FirebaseIdPrefs.getInstance();
                    if (it == null) {
                        it = new FirebaseIdPrefs(context);
                        FirebaseIdPrefs.setInstance(it);
                    }
                }
            }

            return it;
        }
    }
}
