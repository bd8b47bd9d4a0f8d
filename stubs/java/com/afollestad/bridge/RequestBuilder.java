/* Stand-in for Bridge's RequestBuilder (build-time names). */
package com.afollestad.bridge;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class RequestBuilder {
    private static final int REASON_REQUEST_FAILED = 2;
    private static final int REASON_RESPONSE_UNSUCCESSFUL = 4;
    private final String url;

    RequestBuilder(String url) {
        this.url = url;
    }

    /**
     * throwIfNotSuccess: a status other than 2xx reaches the callback as a BridgeException (the
     * one mode stood in, as every caller asks for it).
     */
    public RequestBuilder a() {
        return this;
    }

    /** request(callback): the GET runs on a worker thread; the callback is called on the main thread. */
    public void a(Callback callback) {
        Request request = new Request();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Response response = null;
            BridgeException error = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    error = new BridgeException(REASON_RESPONSE_UNSUCCESSFUL, "HTTP " + code + " for " + url, null);
                } else {
                    try (InputStream in = connection.getInputStream()) {
                        response = new Response(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    }
                }
            } catch (IOException e) {
                error = new BridgeException(REASON_REQUEST_FAILED, e.toString(), e);
            }
            Response finalResponse = response;
            BridgeException finalError = error;
            main.post(() -> callback.a(request, finalResponse, finalError));
        }).start();
    }
}
