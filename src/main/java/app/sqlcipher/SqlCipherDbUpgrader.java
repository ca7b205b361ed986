package app.sqlcipher;

import logging.LogLevel;
import logging.Logger;

import android.database.sqlite.SQLiteException;

import java.io.File;
import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Applies chained DbUpgrade steps inside one transaction until the database reaches the requested
 * version.
 */
public final class SqlCipherDbUpgrader {
    private final DbUpgrade[] upgrades;

    public SqlCipherDbUpgrader(DbUpgrade... dbUpgrades) {
        Intrinsics.checkNotNullParameter(dbUpgrades, "dbUpgrades");
        // Copies the varargs so later changes to the caller's array do not affect the chain.
        this.upgrades = Arrays.copyOf(dbUpgrades, dbUpgrades.length);
    }

    private final void log(String message) {
        Logger.INSTANCE.log(LogLevel.INFO, "SQLCipherDBUpgrader", message);
    }

    public final boolean upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Intrinsics.checkNotNullParameter(db, "db");
        String path = db.getPath();
        if (newVersion == oldVersion) {
            log(path + " ver is the same. return true. ver:" + oldVersion + "->" + newVersion);
            return true;
        } else if (this.upgrades.length == 0) {
            File file = path == null ? null : new File(path);
            log(path + " Upgrader isEmpty. DB file will be rebuild. old file deleted:" + (file == null ? null : Boolean.valueOf(file.delete())) + " ver:" + oldVersion + "->" + newVersion);
            return false;
        }
        try {
            StringBuilder sb = new StringBuilder(path + " DB upgrade failed! ver:" + oldVersion + "->" + newVersion);
            db.beginTransaction();
            int currentVersion = oldVersion;
            // Each pass restarts the scan at the first step whose fromVersion matches. For
            // example, steps 1->2 and 2->4 take version 1 to 4 in two passes.
            upgradeLoop:
            while (currentVersion != newVersion) {
                for (DbUpgrade dbUpgrade : this.upgrades) {
                    if (currentVersion == dbUpgrade.getFromVersion()) {
                        if (dbUpgrade.upgrade(db)) {
                            String successMessage = " DB upgrade success. oldVer:" + currentVersion;
                            sb.append(" |" + successMessage);
                            log(path + successMessage);
                            String setVersionMessage = " set DB ver:" + dbUpgrade.getToVersion();
                            sb.append(" |" + setVersionMessage);
                            log(path + setVersionMessage);
                            db.setVersion(dbUpgrade.getToVersion());
                            currentVersion = db.getVersion();
                            // If setVersion did not take, the step's toVersion is used anyway, so
                            // the same step is not picked again.
                            if (currentVersion != dbUpgrade.getToVersion()) {
                                String forceMessage = " db.setVersion fail ver:" + currentVersion + " force change ver:" + dbUpgrade.getToVersion();
                                sb.append(" |" + forceMessage);
                                log(path + forceMessage);
                                currentVersion = dbUpgrade.getToVersion();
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
                // Reached when no step matches or every matching step failed. Throwing skips
                // setTransactionSuccessful, so every step already applied is rolled back.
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
