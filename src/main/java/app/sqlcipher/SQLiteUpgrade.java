package app.sqlcipher;

import android.database.sqlite.SQLiteDatabase;

/**
 * One migration step of a framework SQLite database from fromVersion to toVersion, as DbUpgrade is
 * for SQLCipher. upgrade() returns false when the step fails.
 */
public abstract class SQLiteUpgrade {
    private final int fromVersion;
    private final int toVersion;

    protected SQLiteUpgrade(int fromVersion, int toVersion) {
        this.fromVersion = fromVersion;
        this.toVersion = toVersion;
    }

    public abstract boolean upgrade(SQLiteDatabase db);

    public final int getFromVersion() {
        return this.fromVersion;
    }

    public final int getToVersion() {
        return this.toVersion;
    }
}
