/* Stand-in for Glide's RequestManager (published and build-time names). */
package com.bumptech.glide;

public class RequestManager {

    RequestManager() {
    }

    public RequestBuilder load(String url) {
        return new RequestBuilder(url);
    }

    /** load(String) */
    public RequestBuilder a(String url) {
        return load(url);
    }
}
