// Stand-in for SQLCipher's SQLiteDatabaseHook: called around the (here absent) keying of a database.
package net.sqlcipher.database;

public interface SQLiteDatabaseHook {
    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
