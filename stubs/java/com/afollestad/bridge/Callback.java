/* Stand-in for Bridge's Callback (build-time names). */
package com.afollestad.bridge;

public interface Callback {
    /** response(request, response, exception): exactly one of response and exception is null. */
    void a(Request request, Response response, BridgeException e);
}
