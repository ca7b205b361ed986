/*
 * Opens a database through SqlCipherOpenHelper at version 2 and reads the file back with the
 * platform SQLite API. An old version-1 file gets its upgrade step and keeps its row. A file
 * holding plain text is replaced by a new database.
 */
package app.sqlcipher;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.DatabaseUtils;

import java.io.File;
import java.nio.file.Files;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SqlCipherOpenHelperTest {
    private static final String CREATE = "CREATE TABLE t (_id INTEGER PRIMARY KEY, a INTEGER, b INTEGER DEFAULT 7)";

    private static SqlCipherOpenHelper open(Context context) {
        // The only step, 1 to 2, adds column b with default 7, the same as in CREATE.
        DbUpgrade addB = new DbUpgrade(1, 2) {
            @Override
            public boolean upgrade(SQLiteDatabase db) {
                db.execSQL("ALTER TABLE t ADD COLUMN b INTEGER DEFAULT 7");
                return true;
            }
        };
        // The name callback does nothing here.
        return new SqlCipherOpenHelper(context, "p.db", 2, new SqlCipherDbUpgrader(addB), "pw", name -> { }, "t", CREATE, null);
    }

    private static long count(File file, String sql) {
        // Opened with the platform API, not the SQLCipher one; every caller expects version 2
        // after the helper has opened the file.
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(file.getPath(), null, 0);
        try {
            assertEquals(2, db.getVersion());
            return DatabaseUtils.longForQuery(db, sql, null);
        } finally {
            db.close();
        }
    }

    @Test
    public void upgradesAnOldSchemaAndKeepsItsRows() {
        Context context = RuntimeEnvironment.getApplication();
        File file = context.getDatabasePath("p.db");
        file.getParentFile().mkdirs();
        android.database.sqlite.SQLiteDatabase old = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE t (_id INTEGER PRIMARY KEY, a INTEGER)");
        old.execSQL("INSERT INTO t (a) VALUES (3)");
        old.setVersion(1);
        old.close();
        open(context);
        // The existing row gets b from the column default, 7.
        assertEquals(7, count(file, "SELECT b FROM t WHERE a = 3"));
    }

    @Test
    public void replacesAFileThatIsNoDatabaseWithAFreshOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = context.getDatabasePath("p.db");
        file.getParentFile().mkdirs();
        // The text has no SQLite header, so the file cannot open as a database.
        Files.write(file.toPath(), "not a database, just some text that is long enough".getBytes());
        open(context);
        // The new table is empty, and count also checks that the version is 2.
        assertEquals(0, count(file, "SELECT COUNT(*) FROM t"));
    }
}
