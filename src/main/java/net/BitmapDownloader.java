/*
 * Fetches an image over HTTP on the calling thread and decodes it into a Bitmap. It fails with
 * IOException on connection errors, timeouts or bytes that do not decode.
 */
package net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Blocking image download; throws when the answer is not an image. */
public final class BitmapDownloader {
    /**
     * Static use only.
     */
    private BitmapDownloader() {
    }

    public static Bitmap download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Stalled connects or reads end in an exception after 15 seconds.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try (InputStream in = connection.getInputStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream gives null, not an exception, for non-image data.
            if (bitmap == null) {
                throw new IOException("no image at " + url);
            }
            return bitmap;
        } finally {
            // Runs after the stream is closed, on success and on failure.
            connection.disconnect();
        }
    }
}
