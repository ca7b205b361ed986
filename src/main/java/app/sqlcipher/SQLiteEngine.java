/*
 * Opens or builds an on-device SQLite database holding one table, and does all of it inside the
 * constructor, before any caller uses the helper. The constructor resolves the file path and calls
 * createDatabaseAndTable. That method first asks checkDatabaseExists whether a usable database is
 * already there, which may run the supplied SQLiteDbUpgrader, delete a file whose version is below
 * 1 or rename a non-database file aside. A true answer leads to creating the table only if it is
 * missing; false leads to building a fresh database with the given version and table.
 */
package app.sqlcipher;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import logging.Logger;
import logging.LogLevel;

import java.io.File;
import java.util.Arrays;

public final class SQLiteEngine extends SQLiteOpenHelper {

    /**
     * Used only as the bracketed prefix of this class's log messages.
     */
    private final String dbName;

    public SQLiteEngine(Context context, String dbName, int version, SQLiteDbUpgrader sqliteDBUpgrader, String tableName, String createTableSql, String extraSql) {
        super(context, dbName, null, version);
        // Assigned before the first logInfo call, because the log helpers read it.
        this.dbName = dbName;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(dbName, "dbName");
        Intrinsics.checkNotNullParameter(sqliteDBUpgrader, "sqliteDBUpgrader");
        Intrinsics.checkNotNullParameter(tableName, "tableName");
        Intrinsics.checkNotNullParameter(createTableSql, "createTableSql");
        String path = context.getDatabasePath(dbName).getAbsolutePath();
        logInfo("init Start " + path);
        Intrinsics.checkNotNull(path);
        createDatabaseAndTable(path, version, sqliteDBUpgrader, tableName, createTableSql, extraSql);
    }

    /**
     * Returns true only when an existing database can be used: its version equals version, or the
     * upgrader returns true. Every false outcome sends the caller down the fresh-database path.
     * Any database opened here is closed before returning or rethrowing.
     */
    private final boolean checkDatabaseExists(String path, int version, SQLiteDbUpgrader sqliteDBUpgrader) {
        SQLiteDatabase database = null;
        boolean result;
        try {
            File file = new File(path);
            logInfo("checkDataBaseExists() file exists:" + file.exists());
            try {
                // Flag 0 opens read-write without creating the file, so a missing or non-database
                // file throws here and leaves database null.
                database = SQLiteDatabase.openDatabase(path, null, 0);
            } catch (SQLiteException e) {
                logInfo("checkDataBaseExists() " + e);
            }
            logInfo("checkDataBaseExists() checkDB instance:" + database);
            if (database != null) {
                int currentVersion = database.getVersion();
                logInfo("checkDataBaseExists() check ver:" + currentVersion);
                // A version below 1 means no version was ever stored. The file is deleted so that
                // a new one is built at the same path.
                if (currentVersion < 1) {
                    StringBuilder sb = new StringBuilder("checkDataBaseExists() exist:");
                    boolean exists = file.exists();
                    sb.append(exists);
                    sb.append(" ver:");
                    sb.append(currentVersion);
                    sb.append(" was deleted:");
                    boolean deleted = false;
                    if (exists) {
                        deleted = file.delete();
                    }
                    sb.append(deleted);
                    sb.append(" [");
                    sb.append(path);
                    sb.append("]");
                    String message = sb.toString();
                    logError(message);
                    Logger.INSTANCE.logThrowable(new SQLiteException(message));
                    result = false;
                } else if (currentVersion == version) {
                    logInfo("checkDataBaseExists() already has the latest version. ver:" + currentVersion);
                    result = true;
                } else {
                    logInfo("checkDataBaseExists() db needs to be updated. ver:" + currentVersion + "->" + version);
                    result = sqliteDBUpgrader.upgrade(database, currentVersion, version);
                }
            } else {
                // A file that exists but cannot be opened is renamed to path_backup_ plus the UTC
                // timestamp, which frees the path when the rename succeeds. The folder listing is
                // then logged for diagnosis.
                if (file.exists()) {
                    File original = new File(path);
                    File backup = new File(path + "_backup_" + LogUtils.Companion.currentTimestamp());
                    boolean renameTo = original.renameTo(backup);
                    logInfo(path + " checkDataBaseExists() file exists but not db -> made backup:" + renameTo + " " + original.getAbsolutePath() + " -> " + backup.getAbsolutePath());
                    if (!renameTo) {
                        String message = path + " checkDataBaseExists() file exists but not db -> make backup FAILURE.";
                        Logger.INSTANCE.logThrowable(new SQLiteException(message));
                    }
                    File parentFile = original.getParentFile();
                    String message = path + " checkDataBaseExists() file exists but not db. files are " + Arrays.toString(parentFile != null ? parentFile.list() : new String[0]);
                    Logger.INSTANCE.logThrowable(new SQLiteException(message));
                } else {
                    logInfo("checkDataBaseExists() db file does NOT exist.");
                }
                return false;
            }
        } catch (Throwable e) {
            if (database != null) {
                database.close();
            }
            throw e;
        }
        database.close();
        return result;
    }

    private final void createDatabaseAndTable(String path, int version, SQLiteDbUpgrader sqliteDBUpgrader, String tableName, String createTableSql, String extraSql) {
        boolean databaseExists = checkDatabaseExists(path, version, sqliteDBUpgrader);
        logInfo("createDBandTable() db exists:" + databaseExists);
        if (databaseExists) {
            SQLiteDatabase database = SQLiteDatabase.openDatabase(path, null, 0);
            // Binding the name keeps tableName out of the SQL text. COUNT(*) is read as text, so
            // "0" means the table is missing and, e.g., "1" means it is present.
            Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{tableName});
            try {
                cursor.moveToFirst();
                boolean tableMissing = Intrinsics.areEqual(cursor.getString(0), "0");
                logInfo("createDBandTable() table exist:" + (!tableMissing) + " current ver:" + database.getVersion());
                if (tableMissing) {
                    logInfo("createDBandTable() create table execSQL is [" + createTableSql + "]");
                    database.execSQL(createTableSql);
                    // extraSql runs only together with a table creation, never by itself against
                    // an existing table.
                    if (extraSql != null) {
                        database.execSQL(extraSql);
                    }
                }
                database.close();
                cursor.close();
                return;
            } catch (Throwable e) {
                cursor.close();
                throw e;
            }
        }
        logInfo("createDBandTable() make an empty db.");
        // Lets SQLiteOpenHelper create the file at path, since openDatabase with flag 0 fails on a
        // missing file. The database is then reopened directly to set the version and run the
        // schema SQL.
        getReadableDatabase();
        SQLiteDatabase emptyDatabase = SQLiteDatabase.openDatabase(path, null, 0);
        Intrinsics.checkNotNullExpressionValue(emptyDatabase, "openDatabase(...)");
        logInfo("createDBandTable() set db ver:" + version);
        // Stamping version here makes the next construction take the matching-version branch in
        // checkDatabaseExists.
        emptyDatabase.setVersion(version);
        logInfo("createDBandTable() create table execSQL is [" + createTableSql + "]");
        emptyDatabase.execSQL(createTableSql);
        if (extraSql != null) {
            emptyDatabase.execSQL(extraSql);
        }
        emptyDatabase.close();
    }

    private final void logError(String s) {
        Logger.INSTANCE.log(LogLevel.ERROR, "SQLiteEngine", "[" + dbName + "] " + s);
    }

    private final void logInfo(String s) {
        Logger.INSTANCE.log(LogLevel.INFO, "SQLiteEngine", "[" + dbName + "] " + s);
    }

    /**
     * Does nothing beyond the null check; the schema comes from createTableSql and upgrades run
     * through SQLiteDbUpgrader. onUpgrade below is the same.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Intrinsics.checkNotNullParameter(db, "db");
    }
}
