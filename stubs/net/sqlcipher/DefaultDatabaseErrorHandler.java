// Stand-in for SQLCipher's DefaultDatabaseErrorHandler: hands on to Android's own (a corrupt file is deleted).
package net.sqlcipher;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

public final class DefaultDatabaseErrorHandler implements DatabaseErrorHandler {
    private final DatabaseErrorHandler platform = new android.database.DefaultDatabaseErrorHandler();

    @Override
    public void onCorruption(SQLiteDatabase db) {
        platform.onCorruption(db);
    }
}
