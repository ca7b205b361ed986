package net;

import app.http.HttpGetRequest;

import kotlin.jvm.functions.Function1;

/**
 * Fetches a URL on its own thread and hands the body, or null when the fetch failed, to onBody
 * on that thread. After cancel() onBody is not called.
 */
public final class HttpGetCallback {
    private volatile boolean cancelled;

    public HttpGetCallback(String url, Function1<? super String, ?> onBody) {
        Thread thread = new Thread(() -> {
            String body = HttpGetRequest.get(url, null, null);
            if (!this.cancelled) {
                onBody.invoke(body);
            }
        }, "HttpGetCallback");
        thread.setDaemon(true);
        thread.start();
    }

    public final void cancel() {
        this.cancelled = true;
    }
}
