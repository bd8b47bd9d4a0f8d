/* Stand-in for MultiThreadDownload's DownloadManager (build-time names): one HTTP download per tag on a worker thread, callbacks on the main thread. */
package com.aspsine.multithreaddownload;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    /** The cancel flag of each running download, by tag. */
    private final Map<String, AtomicBoolean> running = new ConcurrentHashMap<>();

    private DownloadManager() {
    }

    /** getInstance. */
    public static DownloadManager a() {
        return INSTANCE;
    }

    /**
     * download(request, tag, callBack): writes request.uri into folder/name. Callbacks: started,
     * connecting, connected(total, rangeSupport), progress(finished, total, percent) whenever the
     * percentage changes, then completed; or cancelled after a(tag); or failed on an HTTP or IO error.
     */
    public void a(DownloadRequest request, String tag, CallBack callBack) {
        Handler main = new Handler(Looper.getMainLooper());
        AtomicBoolean cancelled = new AtomicBoolean();
        running.put(tag, cancelled);
        main.post(callBack::a);
        main.post(callBack::b);
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.uri).openConnection();
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    throw new IOException("HTTP " + code + " for " + request.uri);
                }
                long total = connection.getContentLengthLong();
                boolean rangeSupport = "bytes".equals(connection.getHeaderField("Accept-Ranges"));
                main.post(() -> callBack.a(total, rangeSupport));
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(new File(request.folder, request.name.toString()))) {
                    byte[] buffer = new byte[8192];
                    long finished = 0;
                    int read;
                    int lastPercent = -1;
                    while ((read = in.read(buffer)) != -1) {
                        if (cancelled.get()) {
                            main.post(callBack::e);
                            return;
                        }
                        out.write(buffer, 0, read);
                        finished += read;
                        int percent = total > 0 ? (int) (finished * 100 / total) : 0;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            long done = finished;
                            main.post(() -> callBack.a(done, total, percent));
                        }
                    }
                }
                main.post(callBack::c);
            } catch (IOException e) {
                main.post(() -> callBack.a(new DownloadException(e)));
            } finally {
                running.remove(tag, cancelled);
            }
        }).start();
    }

    /** cancel(tag): the download stops at its next chunk and reports cancelled. */
    public void a(String tag) {
        AtomicBoolean cancelled = running.get(tag);
        if (cancelled != null) {
            cancelled.set(true);
        }
    }
}
