/* Stand-in for Firebase Realtime Database's DatabaseReference (build-time names). */
package com.google.firebase.database;

public class DatabaseReference extends Query {
    DatabaseReference(String path) {
        super(path, 0);
    }

    /** child. */
    public DatabaseReference a(String name) {
        return new DatabaseReference(path.isEmpty() ? name : path + "/" + name);
    }
}
