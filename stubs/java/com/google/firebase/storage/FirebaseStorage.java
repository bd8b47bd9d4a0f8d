/* Stand-in for Firebase Storage's FirebaseStorage (build-time names): gs://B/P is read from the local stub server at <server>B/P. */
package com.google.firebase.storage;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    /** getInstance. */
    public static FirebaseStorage a() {
        return INSTANCE;
    }

    /** getReferenceFromUrl("gs://bucket/path"). */
    public StorageReference a(String gsUrl) {
        return new StorageReference(gsUrl.substring("gs://".length()));
    }
}
