/* Stand-in for Firebase Storage's StorageReference. */
package com.google.firebase.storage;

import java.io.File;

import stubserver.StubServer;

public class StorageReference {
    /** bucket/path, without the gs:// scheme. */
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String name) {
        return new StorageReference(path.endsWith("/") ? path + name : path + "/" + name);
    }

    /** Downloads the object into file, starting now. */
    public FileDownloadTask getFile(File file) {
        return new FileDownloadTask(StubServer.url() + path, file);
    }
}
