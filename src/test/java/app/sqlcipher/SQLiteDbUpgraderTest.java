/*
 * Tests SQLiteDbUpgrader on a version-1 table holding one row. Run through SQLiteEngine, steps
 * listed out of order must be chained from the stored version to the target. Run directly, a
 * failing step must undo the steps before it.
 */
package app.sqlcipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLiteDbUpgraderTest {
    private static final String CREATE = "CREATE TABLE t (_id INTEGER PRIMARY KEY, a INTEGER, b INTEGER DEFAULT 7)";

    /** A step that runs its SQL, or fails when it has none. */
    private static SQLiteUpgrade step(int from, int to, String sql) {
        // An anonymous upgrade from one version to the next; returning false reports failure.
        return new SQLiteUpgrade(from, to) {
            @Override
            public boolean upgrade(SQLiteDatabase db) {
                if (sql != null) {
                    db.execSQL(sql);
                }
                // Returns true after running the SQL, and false for a null step, which runs
                // nothing.
                return sql != null;
            }
        };
    }

    /** A version-1 database of the old schema (column a only), holding one row. */
    private static SQLiteDatabase oldDatabase(Context context) {
        // A newly created file has version 0, so 1 is set by hand to mark the old schema.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("e.db"), null);
        db.execSQL("CREATE TABLE t (_id INTEGER PRIMARY KEY, a INTEGER)");
        db.execSQL("INSERT INTO t (a) VALUES (3)");
        db.setVersion(1);
        return db;
    }

    @Test
    public void engineRunsTheChainedStepsFromTheOldSchema() {
        Context context = RuntimeEnvironment.getApplication();
        // Makes sure the databases folder exists before the file is created in it.
        context.getDatabasePath("e.db").getParentFile().mkdirs();
        // Closing lets the engine open the file itself at version 1.
        oldDatabase(context).close();
        // 1->2 adds b, 2->3 fills it; the 3->4 step must not run.
        new SQLiteEngine(context, "e.db", 3, new SQLiteDbUpgrader(step(3, 4, null), step(1, 2, "ALTER TABLE t ADD COLUMN b INTEGER"),
                step(2, 3, "UPDATE t SET b = a * 2")), "t", CREATE, null).close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("e.db").getPath(), null, 0);
        // The target is 3, so the 3->4 step, which would fail, is never reached. b = 3 × 2 = 6
        // shows both steps ran, in order.
        assertEquals(3, db.getVersion());
        assertEquals(6, DatabaseUtils.longForQuery(db, "SELECT b FROM t", null));
        db.close();
    }

    @Test
    public void aFailingStepRollsBackEveryStepAlreadyApplied() {
        Context context = RuntimeEnvironment.getApplication();
        context.getDatabasePath("e.db").getParentFile().mkdirs();
        SQLiteDatabase db = oldDatabase(context);
        SQLiteDbUpgrader upgrader = new SQLiteDbUpgrader(step(1, 2, "ALTER TABLE t ADD COLUMN b INTEGER"), step(2, 3, null));
        // Step 1->2 adds b, then 2->3 returns false, so upgrade throws SQLiteException.
        assertThrows(SQLiteException.class, () -> upgrader.upgrade(db, 1, 3));
        assertEquals(1, db.getVersion());
        // The table still has two columns, _id and a, so the added b was undone along with the
        // version.
        assertEquals(2, DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM pragma_table_info('t')", null));
        db.close();
    }
}
