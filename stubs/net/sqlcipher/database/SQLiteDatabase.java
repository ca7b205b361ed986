// Stand-in for SQLCipher's SQLiteDatabase: hands on to Android's android.database.sqlite; the password is taken and NOT used, nothing is encrypted.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

public final class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    // Android's SQLite needs no library of its own.
    public static void loadLibs(Context context) {
    }

    /**
     * A wrong password still opens the file here, whereas SQLCipher would fail on it with an
     * SQLiteException.
     */
    public static SQLiteDatabase openDatabase(String path, String password, CursorFactory factory, int flags) {
        return open(path, factory, flags, null, null);
    }

    public static SQLiteDatabase openOrCreateDatabase(String path, String password, CursorFactory factory,
            SQLiteDatabaseHook hook, DatabaseErrorHandler errorHandler) {
        return open(path, factory, android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY, hook, errorHandler);
    }

    /**
     * Without a handler a corrupt file is left in place. The header is read where keying would be,
     * so a file that is no database fails here, as a wrong key does, with this SQLiteException.
     */
    private static SQLiteDatabase open(String path, CursorFactory factory, int flags, SQLiteDatabaseHook hook,
            DatabaseErrorHandler errorHandler) {
        android.database.sqlite.SQLiteDatabase opened = null;
        try {
            opened = android.database.sqlite.SQLiteDatabase.openDatabase(path, factory, flags,
                    errorHandler != null ? errorHandler : corrupt -> { });
            SQLiteDatabase database = new SQLiteDatabase(opened);
            if (hook != null) {
                hook.preKey(database);
            }
            opened.getVersion();
            if (hook != null) {
                hook.postKey(database);
            }
            return database;
        } catch (android.database.sqlite.SQLiteException e) {
            if (opened != null) {
                opened.close();
            }
            SQLiteException failure = new SQLiteException(e.getMessage());
            failure.initCause(e);
            throw failure;
        }
    }

    // Arguments are bound as their text.
    public Cursor query(String sql, Object[] bindArgs) {
        String[] args = null;
        if (bindArgs != null && bindArgs.length > 0) {
            args = new String[bindArgs.length];
            for (int i = 0; i < bindArgs.length; i++) {
                args[i] = String.valueOf(bindArgs[i]);
            }
        }
        return db.rawQuery(sql, args);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public int getVersion() {
        return db.getVersion();
    }

    public void setVersion(int version) {
        db.setVersion(version);
    }

    public String getPath() {
        return db.getPath();
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public void close() {
        db.close();
    }
}
