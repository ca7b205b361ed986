/*
 * Checks that SQLitePreparedEngine builds its database by copying a packed asset, and copies it
 * again only for a newer version. Setup writes a one-row database and packs it as zip and as gzip
 * into an apk-style archive. It loads that archive through a fresh AssetManager, so the engine
 * under test sees these two files as its assets.
 */
package app.sqlcipher;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLitePreparedEngineTest {
    private Context context;

    /** A context whose assets hold sqlite/words.zip (zipped DB) and sqlite/plain.gz (gzipped DB). */
    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The source database has table t with one row, v = 1; its bytes are packed twice below.
        File db = new File(app.getCacheDir(), "src.db");
        SQLiteDatabase src = SQLiteDatabase.openOrCreateDatabase(db, null);
        src.execSQL("CREATE TABLE t (v INTEGER)");
        src.execSQL("INSERT INTO t VALUES (1)");
        src.close();
        byte[] bytes = Files.readAllBytes(db.toPath());
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
            zip.putNextEntry(new ZipEntry("any.db"));
            zip.write(bytes);
        }
        ByteArrayOutputStream gzipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(gzipped)) {
            gz.write(bytes);
        }
        File apk = new File(app.getCacheDir(), "assets.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // Entries under assets/ in the archive become asset paths such as sqlite/words.zip
            // once the archive is added to an AssetManager.
            zip.putNextEntry(new ZipEntry("assets/sqlite/words.zip"));
            zip.write(zipped.toByteArray());
            zip.putNextEntry(new ZipEntry("assets/sqlite/plain.gz"));
            zip.write(gzipped.toByteArray());
        }
        AssetManager assets = AssetManager.class.getConstructor().newInstance();
        // addAssetPath is called by reflection; it registers the archive as a source of assets.
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        // Only getAssets is overridden; everything else comes from the application.
        context = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    private static int value(SQLiteDatabase db) {
        // Reads v from the single row of t.
        try (Cursor c = db.rawQuery("SELECT v FROM t", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void copiesTheZippedAssetAndCopiesAgainOnlyWhenTheStoredVersionIsOlder() {
        SQLitePreparedEngine engine = new SQLitePreparedEngine(context, "words.db", 1, "sqlite/words.zip");
        SQLiteDatabase db = engine.getReadableDatabase();
        assertEquals(1, value(db));
        // The first open copies the asset and stamps it with the requested version, 1.
        assertEquals(1, db.getVersion());
        db.execSQL("UPDATE t SET v = 5");
        engine.close();

        engine = new SQLitePreparedEngine(context, "words.db", 1, "sqlite/words.zip");
        // At the same version the file is kept, so the local edit, 5, is still there.
        assertEquals(5, value(engine.getReadableDatabase()));
        engine.close();

        engine = new SQLitePreparedEngine(context, "words.db", 2, "sqlite/words.zip");
        db = engine.getReadableDatabase();
        // Version 2 is newer than the stored 1, so the asset is copied again: v is back to 1 and
        // the version is 2.
        assertEquals(1, value(db));
        assertEquals(2, db.getVersion());
        engine.close();
    }

    @Test
    public void fallsBackToTheGzippedAsset() {
        // The name has no extension, and the only matching asset is sqlite/plain.gz, which the
        // engine unpacks.
        SQLitePreparedEngine engine = new SQLitePreparedEngine(context, "plain.db", 1, "sqlite/plain");
        assertEquals(1, value(engine.getReadableDatabase()));
        engine.close();
    }
}
