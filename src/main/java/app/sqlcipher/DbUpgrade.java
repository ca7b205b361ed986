package app.sqlcipher;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * One migration step from fromVersion to toVersion. upgrade() returns false when the step fails.
 */
public abstract class DbUpgrade {
    private final int fromVersion;
    private final int toVersion;

    protected DbUpgrade(int fromVersion, int toVersion) {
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
