/* Stand-in for Bridge's Request: only passed to the callback. */
package com.afollestad.bridge;

public class Request {
    Request() {
    }
}
