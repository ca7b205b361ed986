package app.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import logging.LogLevel;
import logging.Logger;

/**
 * A GET started by the constructor on its own thread. getResponse blocks until the body is there;
 * it returns null when the request failed, and throws CancellationException once cancelled.
 */
public final class HttpGetRequest {
    private static final int TIMEOUT_MS = 15000;
    private final FutureTask<String> task;

    public HttpGetRequest(String url, String user, String password) {
        this.task = new FutureTask<>(() -> get(url, user, password));
        Thread thread = new Thread(this.task, "HttpGetRequest");
        thread.setDaemon(true);
        thread.start();
    }

    public final String getResponse() {
        try {
            return this.task.get();
        } catch (ExecutionException | InterruptedException e) {
            return null;
        }
    }

    public final void cancel() {
        this.task.cancel(true);
    }

    /**
     * Body of a 200 answer as UTF-8, or null on any other answer or error. A user and password
     * are sent as HTTP basic authentication.
     */
    public static String get(String url, String user, String password) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (user != null && password != null) {
                String credentials = user + ":" + password;
                connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Logger.INSTANCE.log(LogLevel.WARN, "HttpGet", url + " answered " + code);
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } catch (IOException | RuntimeException e) {
            Logger.INSTANCE.log(LogLevel.WARN, "HttpGet", url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
