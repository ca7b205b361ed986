package app.config;

import android.content.Context;

import app.http.HttpGetRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import logging.LogLevel;
import logging.Logger;

/**
 * Config text fetched from a URL (HTTP basic auth with user and password) and kept in filesDir
 * under the URL's last path segment; the previous text is kept as a backup. Until a fetch
 * succeeds the cached text, else the backup, else the subclass's defaults are in force.
 */
public abstract class BaseConfig {
    /** One background thread runs every refresh and its callback, in call order. */
    private static final ExecutorService refresher = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ConfigRefresh");
        thread.setDaemon(true);
        return thread;
    });
    private final String url;
    private final String user;
    private final String password;
    private File dir;

    public BaseConfig(String url, String user, String password) {
        this.url = url;
        this.user = user;
        this.password = password;
    }

    /** Parses the whole config text; may throw on malformed text. */
    protected abstract void parseConfig(String configure) throws Exception;

    public final String getUrl() {
        return this.url;
    }

    public final String cacheFileName() {
        return this.url.substring(this.url.lastIndexOf('/') + 1);
    }

    public final String backupFileName() {
        return cacheFileName() + ".bak";
    }

    /** Loads the cached text, falling back to the backup when the cache is missing or bad. */
    protected final synchronized void initialize(Context context) {
        this.dir = context.getFilesDir();
        if (!load(new File(this.dir, cacheFileName()))) {
            load(new File(this.dir, backupFileName()));
        }
    }

    /**
     * Fetches the text unless the cache is younger than maxAgeSeconds, then calls
     * onDone(didFetch, fetched): didFetch when a fetch was tried, fetched when new text was parsed
     * and saved. Runs on the refresh thread.
     */
    public final void refreshCache(Context context, long maxAgeSeconds, Function2<? super Boolean, ? super Boolean, Unit> onDone) {
        refresher.execute(() -> {
            boolean didFetch = false;
            boolean fetched = false;
            try {
                synchronized (this) {
                    if (this.dir == null) {
                        this.dir = context.getFilesDir();
                    }
                    File cache = new File(this.dir, cacheFileName());
                    if (!cache.exists() || System.currentTimeMillis() - cache.lastModified() >= maxAgeSeconds * 1000L) {
                        didFetch = true;
                        fetched = fetchAndSave(cache);
                    }
                }
            } catch (Exception e) {
                Logger.INSTANCE.logThrowable(e);
            }
            onDone.invoke(didFetch, fetched);
        });
    }

    private boolean fetchAndSave(File cache) throws IOException {
        String text = HttpGetRequest.get(this.url, this.user, this.password);
        if (text == null) {
            return false;
        }
        try {
            parseConfig(text);
        } catch (Exception e) {
            logWarn("bad config text from " + this.url + ": " + e);
            // parse may have cleared the values: read the cached text again
            if (!load(cache)) {
                load(new File(this.dir, backupFileName()));
            }
            return false;
        }
        File backup = new File(this.dir, backupFileName());
        if (cache.exists()) {
            backup.delete();
            cache.renameTo(backup);
        }
        try (OutputStream out = new FileOutputStream(cache)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return true;
    }

    private boolean load(File file) {
        if (!file.exists()) {
            return false;
        }
        try {
            parseConfig(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            logWarn("bad cached config " + file.getName() + ": " + e);
            return false;
        }
    }

    private void logWarn(String message) {
        Logger.INSTANCE.log(LogLevel.WARN, "BaseConfig", message);
    }
}
