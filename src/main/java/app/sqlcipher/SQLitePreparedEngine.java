/*
 * Serves a prebuilt SQLite database shipped in the app's assets. It copies the database to the
 * device's database path on first use and copies it again whenever the stored version is older
 * than the one given. getWritableDatabase is the entry point: it calls createOrOpenDatabase, which
 * opens the existing file or falls back to copyDatabaseFromAssets, and then caches the connection.
 * getReadableDatabase tries that path first and drops to a read-only open of the same file. The
 * cached connection and the initializing flag are shared state used by the synchronized getters
 * and close, and the flag rejects recursive opens and a close during setup.
 */
package app.sqlcipher;

import kotlin.ExceptionsKt;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import android.content.Context;
import android.database.sqlite.SQLiteClosable;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.talderix.SQLiteAssetException;

import logging.Logger;
import logging.LogLevel;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class SQLitePreparedEngine extends SQLiteOpenHelper {
    /**
     * Looked up in assets as is, then with .zip appended, then with .gz appended.
     */
    private final String assetDatabaseName;
    private final Context context;
    private final String dbName;
    /**
     * Resolved once in the constructor; every open, copy and delete targets this file.
     */
    private final File databaseFile;
    /**
     * The connection handed out by both getters. Each time getWritableDatabase reopens, the old
     * connection is closed and this one replaces it.
     */
    private SQLiteDatabase cachedDatabase;
    /**
     * True only while a getter is building a connection. It is checked so that re-entry and close
     * are refused meanwhile.
     */
    private boolean initializing;
    /**
     * Required version, at least 1. A stored version below it triggers a fresh copy from assets.
     */
    private final int version;

    public SQLitePreparedEngine(Context context, String dbName, int version, String assetDBName) {
        super(context, dbName, null, version);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(dbName, "dbName");
        Intrinsics.checkNotNullParameter(assetDBName, "assetDBName");
        this.context = context;
        this.dbName = dbName;
        this.version = version;
        this.assetDatabaseName = assetDBName;
        logDebug("init Start");
        // Checked before the path is resolved, so a bad version fails construction without
        // touching the file system.
        if (version < 1) {
            throw new IllegalArgumentException("Version must be >= 1, was " + version);
        }
        this.databaseFile = resolveDatabaseFile(this.dbName);
    }

    private final void copyDatabaseFromAssets() {
        try {
            logWarn("copying database from assets...");
            InputStream stream;
            String extension = "";
            // The extension is everything after the first dot. E.g. "app.db.zip" gives "db.zip",
            // which the pattern finds and so treats as a zip archive, while "app.db" gives "db", a
            // plain copy.
            int dotIndex = StringsKt.indexOf(this.assetDatabaseName, '.', 0, false);
            if (dotIndex >= 0) {
                extension = this.assetDatabaseName.substring(dotIndex + 1);
                Intrinsics.checkNotNullExpressionValue(extension, "this as java.lang.String).substring(startIndex)");
            }
            // find matches the substring anywhere in the extension, but only in the three casings
            // listed.
            boolean isZip = Pattern.compile("zip|ZIP|Zip").matcher(extension).find();
            try {
                stream = this.context.getAssets().open(this.assetDatabaseName);
                Intrinsics.checkNotNullExpressionValue(stream, "open(...)");
            } catch (IOException e) {
                try {
                    stream = this.context.getAssets().open(this.assetDatabaseName + ".zip");
                    Intrinsics.checkNotNullExpressionValue(stream, "open(...)");
                    isZip = true;
                } catch (IOException e2) {
                    try {
                        stream = new GZIPInputStream(this.context.getAssets().open(this.assetDatabaseName + ".gz"));
                    } catch (IOException e3) {
                        SQLiteAssetException missingAssetException = new SQLiteAssetException("Missing " + this.assetDatabaseName + " file (or .zip, .gz archive) in assets, or target folder not writable");
                        missingAssetException.setStackTrace(e3.getStackTrace());
                        throw missingAssetException;
                    }
                }
            }
            String absolutePath = this.databaseFile.getAbsolutePath();
            Intrinsics.checkNotNullExpressionValue(absolutePath, "getAbsolutePath(...)");
            try {
                File parentFile = new File(absolutePath).getParentFile();
                // mkdir creates only the last folder level. If a higher folder is also missing,
                // the write below fails and lands in the IOException branch.
                if (parentFile == null || !parentFile.exists()) {
                    Boolean mkdirResult = parentFile != null ? Boolean.valueOf(parentFile.mkdir()) : null;
                    String parentPath = parentFile != null ? parentFile.getAbsolutePath() : null;
                    logDebug("copyDatabaseFromAssets mkdir: " + mkdirResult + " path: " + parentPath);
                }
                if (isZip) {
                    // Only the first zip entry is copied, because the ZipInputStream ends its
                    // reads at that entry's end.
                    copyStream(openZipEntryStream(stream), new FileOutputStream(absolutePath));
                } else {
                    copyStream(stream, new FileOutputStream(absolutePath));
                }
                logDebug("database copy complete file byte:" + new File(absolutePath).length());
            } catch (IOException e) {
                closeQuietly(stream);
                SQLiteAssetException writeException = new SQLiteAssetException("Unable to write " + absolutePath + " to data directory");
                writeException.setStackTrace(e.getStackTrace());
                throw writeException;
            }
        } catch (Throwable thrown) {
            // Every failure, checked or not, leaves here unchanged through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * With forceUpgrade false, an existing file is opened as is, whatever its version. With true,
     * an existing file is closed, deleted and replaced by a new asset copy stamped with
     * this.version. A missing file is always copied and stamped.
     */
    private final SQLiteDatabase createOrOpenDatabase(boolean forceUpgrade) {
        String absolutePath = this.databaseFile.getAbsolutePath();
        File file = new File(absolutePath);
        logDebug("createOrOpenDatabase file byte:" + file.length());
        SQLiteDatabase database = file.exists() ? openDatabase() : null;
        if (database != null) {
            if (forceUpgrade) {
                logWarn("forcing database upgrade!");
                int version = database.getVersion();
                database.close();
                logWarn("previous database version : " + version + ", delete : " + file.delete());
                copyDatabaseFromAssets();
                database = openDatabase();
                // Stamping the version is what stops getWritableDatabase from copying again on the
                // next open.
                database.setVersion(this.version);
            }
            return database;
        }
        copyDatabaseFromAssets();
        SQLiteDatabase copiedDatabase = openDatabase();
        copiedDatabase.setVersion(this.version);
        return copiedDatabase;
    }

    /**
     * Falls back when getDatabasePath throws or returns null. The fallback is the files folder
     * path minus a trailing /files plus /databases/, e.g. /data/user/0/pkg/files becomes
     * /data/user/0/pkg/databases/name. Without a files folder path it is /data/data/ plus the
     * package name plus /databases/. The NullPointerException carries the original error as
     * suppressed and is only logged, never thrown.
     */
    private final File resolveDatabaseFile(String name) {
        File file;
        Exception e;
        String filesPath;
        try {
            file = this.context.getDatabasePath(name);
            e = null;
        } catch (Exception caught) {
            file = null;
            e = caught;
        }
        if (file != null) {
            logDebug("databasePath:" + file);
        } else {
            File filesDir = this.context.getFilesDir();
            String basePath = (filesDir == null || (filesPath = filesDir.getPath()) == null) ? null : StringsKt.removeSuffix(filesPath, "/files");
            String databasesDir = basePath != null ? basePath.concat("/databases/") : "/data/data/" + this.context.getPackageName() + "/databases/";
            String fallbackPath = databasesDir.concat(name);
            NullPointerException nullPointerException = new NullPointerException("context.getDatabasePath(" + name + ") return null !! -> " + fallbackPath);
            if (e != null) {
                ExceptionsKt.addSuppressed(nullPointerException, e);
            }
            Logger.INSTANCE.logThrowable(nullPointerException);
            logDebug("databasePath(fallback):" + fallbackPath + " " + nullPointerException);
            file = new File(fallbackPath);
        }
        return file;
    }

    /**
     * Returns the stream positioned at the archive's first entry, so the caller reads only that
     * entry's bytes.
     */
    private final ZipInputStream openZipEntryStream(InputStream inputStream) {
        try {
            ZipInputStream zipInputStream = new ZipInputStream(inputStream);
            ZipEntry nextEntry = zipInputStream.getNextEntry();
            Intrinsics.checkNotNull(nextEntry);
            if (nextEntry != null) {
                logDebug(nextEntry.getName() + " extracting file ...");
                return zipInputStream;
            }
            throw new SQLiteAssetException("Archive is missing a SQLite database file");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private final void logDebug(String s) {
        Logger.INSTANCE.log(LogLevel.DEBUG, "SQLitePreparedEngine", "[" + this.dbName + "] " + s);
    }

    private final void logError(String s) {
        Logger.INSTANCE.log(LogLevel.ERROR, "SQLitePreparedEngine", "[" + this.dbName + "] " + s);
    }

    private final void logWarn(String s) {
        Logger.INSTANCE.log(LogLevel.WARN, "SQLitePreparedEngine", "[" + this.dbName + "] " + s);
    }

    /**
     * Flag 0 is read-write without create, so a missing or unreadable file throws SQLiteException,
     * which is logged and rethrown. Write-ahead logging is turned off on every connection opened
     * here.
     */
    private final SQLiteDatabase openDatabase() {
        try {
            SQLiteDatabase database = SQLiteDatabase.openDatabase(this.databaseFile.getAbsolutePath(), null, 0);
            database.disableWriteAheadLogging();
            logDebug("successfully opened database WriteAheadLogging:" + database.isWriteAheadLoggingEnabled());
            Intrinsics.checkNotNull(database);
            return database;
        } catch (SQLiteException e) {
            logWarn("could not open database " + e.getMessage());
            throw e;
        }
    }

    /**
     * Copies in 1024-byte chunks and closes both streams itself. On success it flushes first; on
     * failure it closes both quietly before rethrowing.
     */
    private final void copyStream(InputStream inputStream, OutputStream outputStream) {
        try {
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read <= 0) {
                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
                    return;
                }
                outputStream.write(buffer, 0, read);
            }
        } catch (Throwable thrown) {
            closeQuietly(outputStream);
            closeQuietly(inputStream);
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Only an IOException from close is swallowed; other exceptions still propagate.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public synchronized void close() {
        // A close mid-setup would strand the connection being built, so it is refused.
        if (this.initializing) {
            throw new IllegalStateException("Closed during initialization".toString());
        }
        SQLiteDatabase database = this.cachedDatabase;
        if (database != null && database.isOpen()) {
            database.close();
            this.cachedDatabase = null;
        }
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        // The cached connection is returned whenever it is open, even if read-only. Otherwise the
        // call delegates to getWritableDatabase, and only a SQLiteException from there leads to
        // the read-only fallback.
        SQLiteDatabase cached = this.cachedDatabase;
        if (cached != null && cached.isOpen()) {
            return cached;
        }
        if (this.initializing) {
            throw new IllegalStateException("getReadableDatabase called recursively".toString());
        }
        try {
            return getWritableDatabase();
        } catch (SQLiteException e) {
            logError("Couldn't open  for writing (will try read-only):" + e);
            SQLiteDatabase database = null;
            try {
                this.initializing = true;
                String path = this.databaseFile.getPath();
                // Flag 1 opens read-only. Such a file cannot be copied again or restamped, so its
                // version must equal this.version exactly; e.g. stored 2 against 3 is rejected.
                database = SQLiteDatabase.openDatabase(path, null, 1);
                database.disableWriteAheadLogging();
                int version = database.getVersion();
                if (version != this.version) {
                    throw new SQLiteException("Can't upgrade read-only database from version " + database.getVersion() + " to " + this.version + " : " + path);
                }
                onOpen(database);
                logWarn("Opened in read-only mode WriteAheadLogging:" + database.isWriteAheadLoggingEnabled());
                this.cachedDatabase = database;
            } catch (Throwable e2) {
                this.initializing = false;
                // The connection is closed on failure unless it had already been cached.
                if (!Intrinsics.areEqual(database, this.cachedDatabase) && database != null) {
                    database.close();
                }
                throw e2;
            }
            this.initializing = false;
            if (!Intrinsics.areEqual(database, database)) {
                database.close();
            }
            return database;
        }
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase database = this.cachedDatabase;
        // A missing, closed or read-only cached connection is rebuilt; an open writable one is
        // returned as is.
        if (database == null || !database.isOpen() || database.isReadOnly()) {
            if (this.initializing) {
                throw new IllegalStateException("getWritableDatabase called recursively".toString());
            }
            int success = 0;
            SQLiteDatabase openedDatabase = null;
            try {
                this.initializing = true;
                openedDatabase = createOrOpenDatabase(false);
                int currentVersion = openedDatabase.getVersion();
                logDebug("getWritableDatabase pre check version. version " + currentVersion);
                // Only an older stored version forces a new copy; a newer one is kept, e.g. stored
                // 5 with version 3 is used as is.
                if (currentVersion < this.version) {
                    openedDatabase.close();
                    openedDatabase = createOrOpenDatabase(true);
                }
                onOpen(openedDatabase);
                success = 1;
                logDebug("getWritableDatabase success.           version " + openedDatabase.getVersion());
            } catch (Throwable e) {
                this.initializing = false;
                // success is set only after onOpen. A throw after that point still puts the new
                // connection in the cache, closing the old one, before rethrowing; an earlier
                // throw closes the new connection instead.
                if (success != 0) {
                    SQLiteClosable previous = this.cachedDatabase;
                    if (previous != null) {
                        try {
                            previous.close();
                        } catch (Exception e2) {
                            logDebug("getWritableDatabase DB can't close." + e2.getMessage());
                        }
                    }
                    this.cachedDatabase = openedDatabase;
                } else if (openedDatabase != null) {
                    openedDatabase.close();
                }
                throw e;
            }
            this.initializing = false;
            // The old connection is closed only once the new one is ready, and a close failure is
            // logged without undoing the swap.
            SQLiteClosable previous = this.cachedDatabase;
            if (previous != null) {
                try {
                    previous.close();
                } catch (Exception e) {
                    logDebug("getWritableDatabase DB can't close." + e.getMessage());
                }
            }
            this.cachedDatabase = openedDatabase;
            database = openedDatabase;
        }
        return database;
    }

    /**
     * Both callbacks only check their argument. The schema and versions come from the asset copy,
     * and the overridden getters do not call these callbacks.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Intrinsics.checkNotNullParameter(db, "db");
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast is unchecked, so the original throwable is rethrown
        // unchanged. The RuntimeException return type lets callers write throw sneakyThrow(...)
        // and so end their control flow.
        throw (T) thrown;
    }
}
