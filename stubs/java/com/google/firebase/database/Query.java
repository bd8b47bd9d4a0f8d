/* Stand-in for Firebase Realtime Database's Query (build-time names): one GET of <server><path>.json per listener. */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

public class Query {
    final String path;
    private final int limit;

    Query(String path, int limit) {
        this.path = path;
        this.limit = limit;
    }

    /** limitToFirst: the first n children in key order. */
    public Query a(int n) {
        return new Query(path, n);
    }

    /** keepSynced: nothing is cached here. */
    public void a(boolean keepSynced) {
    }

    /**
     * addValueEventListener: fetches the node on a worker thread and delivers it once on the main
     * thread; an HTTP or parse failure reaches onCancelled.
     */
    public void a(ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String body = new String(StubServer.get(StubServer.url() + path + ".json"), StandardCharsets.UTF_8);
                Object value = new JSONTokener(body).nextValue();
                if (limit > 0 && value instanceof JSONObject) {
                    JSONObject all = (JSONObject) value;
                    JSONObject first = new JSONObject();
                    for (String key : DataSnapshot.keys(all).subList(0, Math.min(limit, all.length()))) {
                        first.put(key, all.get(key));
                    }
                    value = first;
                }
                DataSnapshot snapshot = new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), value);
                main.post(() -> listener.onDataChange(snapshot));
            } catch (Exception e) {
                main.post(() -> listener.onCancelled(new DatabaseError(e)));
            }
        }).start();
    }
}
