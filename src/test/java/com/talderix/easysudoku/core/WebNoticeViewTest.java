/*
 * Serves text from a local HTTP server and checks what WebNoticeView puts in the notice text. A
 * reply starting with the expected prefix is shown as it is. Any other reply shows the unavailable
 * message naming the notice. The close button hides the notice layout. shownText waits for the
 * background fetch by polling while the main looper runs.
 */
package com.talderix.easysudoku.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import res.LayoutIds;
import res.StringRes;
import res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class WebNoticeViewTest {
    private HttpServer server;

    @After
    public void stop() {
        // Runs after each test, even after a failed assertion, so the server's thread and port are
        // released.
        server.stop(0);
    }

    private static String shownText(Activity activity, String loading) throws InterruptedException {
        TextView text = activity.findViewById(ViewIds.noticeText);
        // Polls up to 500 times with a 10 ms sleep, about 5 seconds in all. It stops as soon as
        // the text differs from the loading string, and otherwise returns whatever is still shown.
        for (int i = 0; i < 500 && loading.contentEquals(text.getText()); i++) {
            Thread.sleep(10);
            // The fetched result reaches the view through the main looper, which Robolectric only
            // runs when idled.
            ShadowLooper.idleMainLooper();
        }
        return text.getText().toString();
    }

    @Test
    public void noticeShowsFetchedTextOnlyWithItsPrefixAndCloseHidesIt() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only "/ok" answers with text starting with "LICENCES", so "/other" exercises the
            // rejected-prefix path.
            byte[] body = (exchange.getRequestURI().getPath().equals("/ok") ? "LICENCES\nMIT" : "<html>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(LayoutIds.activityMain);
        String loading = activity.getString(StringRes.noticeLoading);

        new WebNoticeView(activity, "Licences", base + "/ok", "LICENCES");
        assertEquals("LICENCES\nMIT", shownText(activity, loading));
        new WebNoticeView(activity, "Licences", base + "/other", "LICENCES");
        // The second view writes into the same noticeText view as the first.
        assertEquals(activity.getString(StringRes.noticeUnavailable, "Licences"), shownText(activity, loading));

        activity.findViewById(ViewIds.noticeClose).performClick();
        assertEquals(View.GONE, activity.findViewById(ViewIds.noticeLayout).getVisibility());
    }
}
