/* Stand-in for Bridge's Callback (build-time name c). */
package com.afollestad.bridge;

public interface c {
    /** response(request, response, exception): exactly one of response and exception is null. */
    void a(Request request, Response response, BridgeException e);
}
