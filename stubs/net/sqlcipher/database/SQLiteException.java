// Stand-in for SQLCipher's SQLiteException (unchecked); it is an Android SQLiteException.
package net.sqlcipher.database;

public class SQLiteException extends android.database.sqlite.SQLiteException {
    public SQLiteException(String message) {
        super(message);
    }
}
