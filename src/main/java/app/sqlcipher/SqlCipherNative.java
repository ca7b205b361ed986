package app.sqlcipher;

import android.content.Context;

import logging.LogLevel;
import logging.Logger;

import kotlin.jvm.internal.Intrinsics;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Supplies a fallback loader for when the library's own loadLibs fails.
 */
public interface SqlCipherNative {
    public static final NativeLoader loader = NativeLoader.INSTANCE;

    public static final class NativeLoader {
        static final NativeLoader INSTANCE = new NativeLoader();

        private NativeLoader() {
        }

        private final void logError(String message) {
            Logger.INSTANCE.log(LogLevel.ERROR, "SQLCipherNative", message);
        }

        private final void logInfo(String message) {
            Logger.INSTANCE.log(LogLevel.INFO, "SQLCipherNative", message);
        }

        /**
         * Synchronized so loads do not overlap. Any Exception or Error from the default load falls
         * back to loading "sqlcipher" by name, and a failure there propagates.
         */
        public final synchronized void loadLibs(Context context, SqlCipherNative sqlCipherNative) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(sqlCipherNative, "sqlCipherNative");
            try {
                SQLiteDatabase.loadLibs(context);
            } catch (Exception e) {
                logError("loadLibs catch Exception " + LogUtils.Companion.formatThrowable(e));
                logInfo("try sqlCipherNative.loadLibs1...");
                sqlCipherNative.loadLibrary("sqlcipher");
            } catch (Error e) {
                logError("loadLibs catch Error " + LogUtils.Companion.formatThrowable(e));
                logInfo("try sqlCipherNative.loadLibs2...");
                sqlCipherNative.loadLibrary("sqlcipher");
            }
        }
    }

    void loadLibrary(String libraryName);
}
