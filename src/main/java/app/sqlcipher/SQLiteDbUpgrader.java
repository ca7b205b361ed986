package app.sqlcipher;

import logging.LogLevel;
import logging.Logger;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

/**
 * Framework SQLite counterpart of SqlCipherDbUpgrader: it chains SQLiteUpgrade steps in one
 * transaction up to the requested version.
 */
public final class SQLiteDbUpgrader {
    private final SQLiteUpgrade[] upgrades;

    public SQLiteDbUpgrader(SQLiteUpgrade... dbUpgrades) {
        Intrinsics.checkNotNullParameter(dbUpgrades, "dbUpgrades");
        // Copies the varargs so later changes to the caller's array do not affect the chain.
        this.upgrades = Arrays.copyOf(dbUpgrades, dbUpgrades.length);
    }

    private final void log(String message) {
        Logger.INSTANCE.log(LogLevel.INFO, "SQLiteDBUpgrader", message);
    }

    public final boolean upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Intrinsics.checkNotNullParameter(db, "db");
        String path = db.getPath();
        if (newVersion == oldVersion) {
            log(path + " ver is the same. return true. ver:" + oldVersion + "->" + newVersion);
            return true;
        } else if (this.upgrades.length == 0) {
            log(path + " Upgrader isEmpty. DB file will be rebuild. old file deleted:" + new File(path).delete() + " ver:" + oldVersion + "->" + newVersion);
            return false;
        }
        try {
            StringBuilder sb = new StringBuilder(path + " DB upgrade failed! ver:" + oldVersion + "->" + newVersion);
            db.beginTransaction();
            int currentVersion = oldVersion;
            // Each pass restarts the scan at the first step whose fromVersion matches. For
            // example, steps 3->5 and 5->6 take version 3 to 6 in two passes.
            upgradeLoop:
            while (currentVersion != newVersion) {
                for (SQLiteUpgrade sQLiteUpgrade : this.upgrades) {
                    if (currentVersion == sQLiteUpgrade.getFromVersion()) {
                        if (sQLiteUpgrade.upgrade(db)) {
                            String successMessage = " DB upgrade success. oldVer:" + currentVersion;
                            sb.append(" |" + successMessage);
                            log(path + successMessage);
                            String setVersionMessage = " set DB ver:" + sQLiteUpgrade.getToVersion();
                            sb.append(" |" + setVersionMessage);
                            log(path + setVersionMessage);
                            db.setVersion(sQLiteUpgrade.getToVersion());
                            currentVersion = db.getVersion();
                            // If setVersion did not take, the step's toVersion is used anyway, so
                            // the same step is not picked again.
                            if (currentVersion != sQLiteUpgrade.getToVersion()) {
                                String forceMessage = " db.setVersion fail ver:" + currentVersion + " force change ver:" + sQLiteUpgrade.getToVersion();
                                sb.append(" |" + forceMessage);
                                log(path + forceMessage);
                                currentVersion = sQLiteUpgrade.getToVersion();
                            }
                            String nextMessage = " next upgrade targetVer:" + currentVersion;
                            sb.append(" |" + nextMessage);
                            log(path + nextMessage);
                            continue upgradeLoop;
                        }
                        String failureMessage = " DB upgrade failure! oldVer:" + currentVersion;
                        sb.append(" |" + failureMessage);
                        log(path + failureMessage);
                    }
                }
                // No upgrade step could advance the current version.
                String arrays = Arrays.toString(this.upgrades);
                Intrinsics.checkNotNullExpressionValue(arrays, "toString(this)");
                String upgradesMessage = " upgrades:" + arrays;
                sb.append(" |" + upgradesMessage);
                // No step matched, or every matching step failed. Throwing skips
                // setTransactionSuccessful, so endTransaction rolls back all applied steps.
                SQLiteException sQLiteException = new SQLiteException(sb.toString());
                Logger.INSTANCE.logException(sQLiteException);
                throw sQLiteException;
            }
            db.setTransactionSuccessful();
            log(path + " DB upgrade completed. ver:" + oldVersion + "->" + db.getVersion());
        } finally {
            // Always ends the transaction. Changes are committed only if setTransactionSuccessful
            // ran.
            db.endTransaction();
        }
        return true;
    }
}
