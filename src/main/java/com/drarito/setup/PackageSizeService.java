/*
 * Started with startService, it walks AppConfig.kodiDataPath on a new thread and logs its total
 * size in bytes. It then stops itself from that thread.
 */
package com.drarito.setup;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.apache.commons.io.FileUtils;

import java.io.File;

/**
 * Measures Kodi's data folder on a worker thread, logs the size and stops.
 */
public class PackageSizeService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new Runnable() {
            public void run() {
                File dir = new File(AppConfig.kodiDataPath);
                // A path that is not a directory is logged as 0 and not walked.
                Log.d("PackageSize", dir.getPath() + ": " + (dir.isDirectory() ? FileUtils.sizeOfDirectory(dir) : 0) + " bytes");
                stopSelf();
            }
        }).start();
        // START_NOT_STICKY: if the process is killed mid-walk, the service is not started again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
