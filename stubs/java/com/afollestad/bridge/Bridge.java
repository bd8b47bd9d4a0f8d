/* Stand-in for the Bridge HTTP client (build-time names): a real GET with the response on the main thread. */
package com.afollestad.bridge;

public class Bridge {
    private Bridge() {
    }

    /** get(url). */
    public static RequestBuilder a(String url) {
        return new RequestBuilder(url);
    }
}
