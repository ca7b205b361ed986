/*
 * Gives one shared preferences store, built on PrefsBase and named from the package name plus
 * '_AdsControllerSharedPrefs'. The static getOrCreate forwards to the factory, which creates the
 * instance under a lock on first use; the context passed at that point fixes the store, and later
 * contexts are ignored.
 */
package ads;

import android.content.Context;

import prefs.PrefsBase;

import kotlin.jvm.internal.Intrinsics;

public final class AdsControllerPrefs extends PrefsBase {

    private static volatile AdsControllerPrefs instance = null;

    public static final AdsControllerPrefsFactory companion = new AdsControllerPrefsFactory();

    public static AdsControllerPrefs getOrCreate(Context context) {
        return companion.getOrCreate(context);
    }

    private AdsControllerPrefs(Context context) {
        super(context, context.getPackageName() + "_" + "AdsControllerSharedPrefs");
    }

    public static final class AdsControllerPrefsFactory {

        private AdsControllerPrefsFactory() {
        }

        /**
         * The unlocked read lets later calls skip the lock, and the second read inside it stops
         * two racing threads from both constructing an instance.
         */
        public final AdsControllerPrefs getOrCreate(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            AdsControllerPrefs it = AdsControllerPrefs.instance;
            if (it == null) {
                synchronized (this) {
                    it = AdsControllerPrefs.instance;
                    if (it == null) {
                        AdsControllerPrefs fresh = new AdsControllerPrefs(context);
                        AdsControllerPrefs.instance = fresh;
                        it = fresh;
                    }
                }
            }
            return it;
        }
    }
}
