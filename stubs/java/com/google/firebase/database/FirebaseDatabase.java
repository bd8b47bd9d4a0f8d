/* Stand-in for Firebase Realtime Database's FirebaseDatabase (build-time names), reading the local stub server. */
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    /** getInstance. */
    public static FirebaseDatabase a() {
        return INSTANCE;
    }

    /** getReference: the root. */
    public DatabaseReference b() {
        return new DatabaseReference("");
    }
}
