/*
 * Tests a text-backed configuration that reads tab-separated key/value lines from a file in the
 * app's files directory. Its typed getters fall back to a ConfigKey's default, and refreshCache
 * fetches the text over HTTP with Basic credentials when the cache is older than a given age. The
 * parsing test writes the cached file directly. The fetch test serves the text from a local
 * HttpServer, then stops it to show that a new instance still reads the saved copy.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextConfigTest {
    /**
     * Fixes the credentials, so every instance in these tests sends the same Basic Authorization
     * header.
     */
    private static final class Config extends TextConfig {
        Config(Context context, String url) {
            super(context, url, "user", "pass");
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The default 7 is what getInt returns before any text is cached, which the fetch test checks
     * first.
     */
    private final ConfigKey level = new ConfigKey("Level", 7);

    /** refreshCache, waited for; returns {didFetch, fetched}. */
    private static boolean[] refresh(TextConfig config, long maxAgeSeconds) throws Exception {
        // The callback fills these two slots; waiting on the latch makes its writes visible to the
        // caller.
        boolean[] result = new boolean[2];
        CountDownLatch done = new CountDownLatch(1);
        config.refreshCache(RuntimeEnvironment.getApplication(), maxAgeSeconds, (didFetch, fetched) -> {
            result[0] = didFetch;
            result[1] = fetched;
            done.countDown();
            return Unit.INSTANCE;
        });
        // Fails instead of hanging if the callback has not run within 20 seconds.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void cachedTextParsesTabsCommentsAndEscapedBreaks() throws Exception {
        // The asserts expect, line by line: tabs and spaces around a value are trimmed (12); lines
        // starting with // or # are skipped, so Level stays 12 and Name is not x; an empty value
        // falls back to the default; a literal backslash-n becomes the platform line separator and
        // text after a further tab is dropped; an unparsable float falls back to 0.5; and TRUE
        // reads as true.
        String text = "Level\t\t 12 \n// Level\t99\n#Name\tx\nEmpty\t\nName\tone\\ntwo\tignored\nRatio\tabc\nOn\tTRUE\n";
        // The file name matches the URL's last path segment, and the test relies on that for the
        // config to find this file as its cache.
        Files.write(new File(context.getFilesDir(), "parse.txt").toPath(), text.getBytes(StandardCharsets.UTF_8));
        Config config = new Config(context, "https://www.studio.example/cfg/parse.txt");

        assertEquals(12, config.getInt(level));
        assertEquals("one" + System.lineSeparator() + "two", config.getString(new ConfigKey("Name", "d")));
        assertEquals("d", config.getString(new ConfigKey("Empty", "d")));
        assertEquals(0.5f, config.getFloat(new ConfigKey("Ratio", 0.5f)), 0f);
        assertTrue(config.getBoolean(new ConfigKey("On", false)));
        assertEquals(3L, config.getLong(new ConfigKey("Missing", 3L)));
    }

    @Test
    public void fetchSavesCacheAndFallsBackWhenUnreachable() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        String[] auth = new String[1];
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cfg/fetch.txt", exchange -> {
            requests.incrementAndGet();
            auth[0] = exchange.getRequestHeaders().getFirst("Authorization");
            byte[] body = "Level\t42\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cfg/fetch.txt";
        Config config = new Config(context, url);
        assertEquals(7, config.getInt(level));

        // Max age 0 forces a fetch, so both flags are expected true and the value switches to the
        // served 42.
        boolean[] result = refresh(config, 0);
        assertTrue(result[0] && result[1]);
        assertEquals(42, config.getInt(level));
        assertEquals("Basic dXNlcjpwYXNz", auth[0]);
        // a fresh cache is not fetched again
        result = refresh(config, 3600);
        // With a one-hour max age neither flag is set, and the server has still seen only one
        // request.
        assertFalse(result[0] || result[1]);
        assertEquals(1, requests.get());

        // Once the server is stopped the next fetch fails, and a new instance must read 42 from
        // the file the first fetch saved.
        server.stop(0);
        Config restarted = new Config(context, url);
        assertEquals(42, restarted.getInt(level));
        result = refresh(restarted, 0);
        // A failed fetch reports an attempt (true) but no new text (false), and the cached value
        // stays.
        assertTrue(result[0] && !result[1]);
        assertEquals(42, restarted.getInt(level));
    }
}
