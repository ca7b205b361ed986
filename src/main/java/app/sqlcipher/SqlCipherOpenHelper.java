package app.sqlcipher;

import logging.LogLevel;
import logging.Logger;

import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.util.Arrays;

import kotlin.ExceptionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import net.sqlcipher.DefaultDatabaseErrorHandler;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Opens or creates the encrypted database from the constructor: it checks or upgrades an existing
 * file, then ensures the table exists.
 */
public final class SqlCipherOpenHelper extends SQLiteOpenHelper {
    private final String dbName;
    private int fallbackRetryCount;
    private int retryCount;

    public SqlCipherOpenHelper(Context context, String dbName, int version, SqlCipherDbUpgrader sqlCipherDbUpgrader, String password, SqlCipherNative sqlCipherNative, String tableName, String createTableSql, String additionalSql, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Default-argument bridge: bit 256 of the mask means additionalSql was omitted, so null is
        // passed.
        this(context, dbName, version, sqlCipherDbUpgrader, password, sqlCipherNative, tableName, createTableSql, (mask & 256) != 0 ? null : additionalSql);
    }

    public static final void access$logError(SqlCipherOpenHelper sqlCipherOpenHelper, String message) {
        sqlCipherOpenHelper.logError(message);
    }

    public static final void access$logInfo(SqlCipherOpenHelper sqlCipherOpenHelper, String message) {
        sqlCipherOpenHelper.logInfo(message);
    }

    /**
     * Returns true only when the file opens and is at, or was upgraded to, the given version.
     * False means the caller must create it.
     */
    private final boolean checkDataBaseExists(String path, int version, SqlCipherDbUpgrader sqlCipherDbUpgrader, String password) {
        SQLiteDatabase database = null;
        boolean result;
        try {
            File file = new File(path);
            boolean exists = file.exists();
            logInfo("checkDataBaseExists() file exists:" + exists);
            if (!exists) {
                return false;
            }
            try {
                // Flags 0 open read-write without creating the file.
                database = SQLiteDatabase.openDatabase(path, password, null, 0);
            } catch (SQLiteException e) {
                logInfo("checkDataBaseExists() " + e);
                try {
                    logInfo("SQLiteDatabase.openOrCreateDatabase for migrate sqlcipher3 to 4.");
                    database = SQLiteDatabase.openOrCreateDatabase(path, password, null, new SQLiteDatabaseHook() {
                        @Override
                        public void postKey(SQLiteDatabase db) {
                            Intrinsics.checkNotNullParameter(db, "database");
                            try {
                                long nanoTime = System.nanoTime();
                                Cursor cursor = db.query("PRAGMA cipher_migrate", new String[0]);
                                Intrinsics.checkNotNullExpressionValue(cursor, "query(...)");
                                cursor.moveToFirst();
                                String migrateResult = cursor.getString(0);
                                Intrinsics.checkNotNullExpressionValue(migrateResult, "getString(...)");
                                cursor.close();
                                long elapsedMillis = (System.nanoTime() - nanoTime) / 1000000L;
                                access$logInfo(SqlCipherOpenHelper.this,
                                        "postKey() 'PRAGMA cipher_migrate' result:" + migrateResult + " END:" + elapsedMillis
                                        + "ms");
                            } catch (Exception e) {
                                // Migration errors are only logged so the open attempt can still
                                // finish.
                                access$logError(SqlCipherOpenHelper.this, "checkDataBaseExists() postKey() 'PRAGMA cipher_migrate' " + e);
                            }
                        }

                        @Override
                        public void preKey(SQLiteDatabase db) {
                            Intrinsics.checkNotNullParameter(db, "database");
                        }
                    }, new DefaultDatabaseErrorHandler());
                } catch (Exception e2) {
                    // If this open also fails, database stays null and the file is treated as
                    // unusable below.
                    logInfo("checkDataBaseExists() " + e2);
                }
            }
            logInfo("checkDataBaseExists() checkDB instance:" + database);
            if (database == null) {
                // The unreadable file is moved aside with a timestamp suffix so a fresh database
                // can be created at the same path. A failed rename is reported.
                if (file.exists()) {
                    // The file is there but cannot be opened as a database: keep a backup copy.
                    File original = new File(path);
                    File backup = new File(path + "_backup_" + LogUtils.Companion.currentTimestamp());
                    boolean renamed = original.renameTo(backup);
                    logInfo(path + " checkDataBaseExists() file exists but not db -> made backup:" + renamed + " "
                            + original.getAbsolutePath() + " -> " + backup.getAbsolutePath());
                    if (!renamed) {
                        String message = path + " checkDataBaseExists() file exists but not db -> make backup FAILURE.";
                        Logger.INSTANCE.logException(new SQLiteException(message));
                    }
                    File parentFile = original.getParentFile();
                    String message = path + " checkDataBaseExists() file exists but not db. files are "
                            + Arrays.toString(parentFile != null ? parentFile.list() : new String[0]);
                    Logger.INSTANCE.logException(new SQLiteException(message));
                } else {
                    logInfo("checkDataBaseExists() db file does NOT exist.");
                }
                return false;
            }
            int dbVersion = database.getVersion();
            logInfo("checkDataBaseExists() check ver:" + dbVersion);
            // A version below 1 means no schema version was ever set, so the file is deleted and
            // will be recreated.
            if (dbVersion < 1) {
                boolean stillExists = file.exists();
                String message = "checkDataBaseExists() exist:" + stillExists + " ver:" + dbVersion + " was deleted:"
                        + (stillExists ? file.delete() : false) + " [" + path + "]";
                logError(message);
                Logger.INSTANCE.logException(new SQLiteException(message));
                result = false;
            } else if (dbVersion == version) {
                logInfo("checkDataBaseExists() already has the latest version. ver:" + dbVersion);
                result = true;
            } else {
                logInfo("checkDataBaseExists() db needs to be updated. ver:" + dbVersion + "->" + version);
                // The upgrader's result is returned. False from an empty upgrader means the file
                // was deleted and must be rebuilt.
                result = sqlCipherDbUpgrader.upgrade(database, dbVersion, version);
            }
        } catch (Throwable e) {
            // The handle is closed on any failure, including an upgrade exception, before the
            // throwable is rethrown.
            if (database != null) {
                database.close();
            }
            throw e;
        }
        // Only reached with an open database; every early return above happens while it is still
        // null.
        database.close();
        return result;
    }

    /**
     * Ensures the database and table exist. Each branch retries a failed open by recursing, at
     * most 11 times, then throws with the last open error attached as suppressed.
     */
    private final void createDatabaseAndTable(String path, int version, SqlCipherDbUpgrader sqlCipherDbUpgrader, String password, String tableName, String createTableSql, String additionalSql) {
        boolean exists = checkDataBaseExists(path, version, sqlCipherDbUpgrader, password);
        logInfo("createDBandTable() db exists:" + exists);
        Cursor rawQuery = null;
        if (exists) {
            SQLiteDatabase sQLiteDatabase = null;
            try {
                try {
                    sQLiteDatabase = SQLiteDatabase.openDatabase(path, password, null, 0);
                    Intrinsics.checkNotNull(sQLiteDatabase);
                } catch (SQLiteException e) {
                    if (this.retryCount > 10) {
                        SQLiteException sQLiteException = new SQLiteException("dbExit true but thrown SQLiteException. retry:" + this.retryCount);
                        ExceptionsKt.addSuppressed(sQLiteException, e);
                        throw sQLiteException;
                    }
                    this.retryCount++;
                    logError("createDBandTable() openDatabase A retry:" + this.retryCount + " " + LogUtils.Companion.formatThrowable(e));
                    // The retry reruns the full existence check, so it may take the create branch
                    // instead.
                    createDatabaseAndTable(path, version, sqlCipherDbUpgrader, password, tableName, createTableSql, additionalSql);
                    return;
                }
                // COUNT(*) is read as a string; "0" means the table is missing.
                rawQuery = sQLiteDatabase.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='" + tableName + "'", null);
                rawQuery.moveToFirst();
                boolean tableMissing = Intrinsics.areEqual(rawQuery.getString(0), "0");
                logInfo("createDBandTable() table exist:" + (!tableMissing) + " current ver:" + sQLiteDatabase.getVersion());
                if (tableMissing) {
                    logInfo("createDBandTable() create table execSQL is [" + createTableSql + "]");
                    sQLiteDatabase.execSQL(createTableSql);
                    // additionalSql runs only together with table creation, never against an
                    // existing table.
                    if (additionalSql != null) {
                        sQLiteDatabase.execSQL(additionalSql);
                    }
                }
                sQLiteDatabase.close();
            } catch (Throwable e) {
                if (rawQuery != null) {
                    rawQuery.close();
                }
                if (sQLiteDatabase != null) {
                    sQLiteDatabase.close();
                }
                throw e;
            }
            if (rawQuery != null) {
                rawQuery.close();
            }
        } else {
            logInfo("createDBandTable() make an empty db.");
            // Lets the base helper create the empty file with the password before it is reopened
            // directly.
            getReadableDatabase(password);
            SQLiteDatabase sQLiteDatabase2;
            try {
                sQLiteDatabase2 = SQLiteDatabase.openDatabase(path, password, null, 0);
                Intrinsics.checkNotNull(sQLiteDatabase2);
            } catch (SQLiteException e) {
                if (this.fallbackRetryCount > 10) {
                    SQLiteException sQLiteException2 = new SQLiteException("openDatabase after getReadableDatabase. retry:" + this.fallbackRetryCount);
                    ExceptionsKt.addSuppressed(sQLiteException2, e);
                    throw sQLiteException2;
                }
                this.fallbackRetryCount++;
                logError("createDBandTable() openDatabase B retry:" + this.fallbackRetryCount + " " + LogUtils.Companion.formatThrowable(e));
                createDatabaseAndTable(path, version, sqlCipherDbUpgrader, password, tableName, createTableSql, additionalSql);
                return;
            }
            String successMessage = "createDBandTable() openDatabase success. retry:" + this.fallbackRetryCount + " [" + path + "]";
            logInfo(successMessage);
            // A success that needed retries is still reported, so the retry count is recorded.
            if (this.fallbackRetryCount > 0) {
                Logger.INSTANCE.logException(new SQLiteException(successMessage));
            }
            logInfo("createDBandTable() set db ver:" + version);
            // The version is set before the table is created, so the next check sees the file as
            // current.
            sQLiteDatabase2.setVersion(version);
            logInfo("createDBandTable() create table execSQL is [" + createTableSql + "]");
            sQLiteDatabase2.execSQL(createTableSql);
            if (additionalSql != null) {
                sQLiteDatabase2.execSQL(additionalSql);
            }
            sQLiteDatabase2.close();
        }
    }

    private final void logError(String message) {
        Logger logger = Logger.INSTANCE;
        logger.log(LogLevel.ERROR, "SQLCipherEngine", "[" + this.dbName + "] " + message);
    }

    private final void logInfo(String message) {
        Logger logger = Logger.INSTANCE;
        logger.log(LogLevel.INFO, "SQLCipherEngine", "[" + this.dbName + "] " + message);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Intrinsics.checkNotNullParameter(db, "db");
    }

    public SqlCipherOpenHelper(Context context, String dbName, int version, SqlCipherDbUpgrader sqlCipherDbUpgrader, String password, SqlCipherNative sqlCipherNative, String tableName, String createTableSql, String additionalSql) {
        super(context, dbName, null, version);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(dbName, "dbName");
        Intrinsics.checkNotNullParameter(sqlCipherDbUpgrader, "sqlCipherDBUpgrader");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(sqlCipherNative, "sqlCipherNative");
        Intrinsics.checkNotNullParameter(tableName, "tableName");
        Intrinsics.checkNotNullParameter(createTableSql, "createTableSql");
        this.dbName = dbName;
        String absolutePath = context.getDatabasePath(dbName).getAbsolutePath();
        logInfo("init Start " + absolutePath);
        // Native libraries must be loaded before createDatabaseAndTable makes any database call.
        SqlCipherNative.loader.loadLibs(context, sqlCipherNative);
        Intrinsics.checkNotNull(absolutePath);
        createDatabaseAndTable(absolutePath, version, sqlCipherDbUpgrader, password, tableName, createTableSql, additionalSql);
    }
}
