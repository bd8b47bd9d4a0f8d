/* Stand-in for Firebase Storage's FileDownloadTask: a GET on a worker thread written to the file, the outcome posted to the main thread. */
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The outcome reaches the listeners added on the main thread before the main looper runs the
 * posted delivery (as in the chained calls right after getFile); later ones are not called.
 */
public class FileDownloadTask {
    private final List<OnSuccessListener<? super TaskSnapshot>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();

    FileDownloadTask(String url, File file) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                Files.write(file.toPath(), StubServer.get(url));
                TaskSnapshot snapshot = new TaskSnapshot();
                main.post(() -> successListeners.forEach(listener -> listener.onSuccess(snapshot)));
            } catch (IOException e) {
                main.post(() -> failureListeners.forEach(listener -> listener.onFailure(e)));
            }
        }).start();
    }

    public FileDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        successListeners.add(listener);
        return this;
    }

    public FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        failureListeners.add(listener);
        return this;
    }

    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
