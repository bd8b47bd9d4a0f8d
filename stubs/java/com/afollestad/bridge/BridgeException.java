/* Stand-in for Bridge's BridgeException (build-time names). */
package com.afollestad.bridge;

public class BridgeException extends Exception {
    private final int reason;

    BridgeException(int reason, String message, Throwable cause) {
        super(message, cause);
        this.reason = reason;
    }

    /** reason: 2 request failed, 4 response unsuccessful (Bridge's codes). */
    public int c() {
        return reason;
    }
}
