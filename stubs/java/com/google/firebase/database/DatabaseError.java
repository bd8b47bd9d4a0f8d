/* Stand-in for Firebase Realtime Database's DatabaseError: carries the failure of a fetch. */
package com.google.firebase.database;

public class DatabaseError {
    private final Exception cause;

    DatabaseError(Exception cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + cause;
    }
}
