/* Stand-in for Bridge's Response (build-time names). */
package com.afollestad.bridge;

public class Response {
    private final String body;

    Response(String body) {
        this.body = body;
    }

    /** asString. */
    public String f() {
        return body;
    }
}
