package com.drarito.setup;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Static helpers over the "APP" preferences, plus the licence check. Every write is applied when
 * it is made; lists are stored comma-joined.
 */
public class AppPrefs {

    /**
     * The app's backend; the licence endpoint and the tutorials list live under it.
     */
    public static String baseUrl = "http://localhost:8089/";
    /**
     * The "APP" preferences, set by MyApplication at start for the helpers that take no Context.
     */
    static SharedPreferences prefs;
    // Filled by loadUpdateFiles.
    private static ArrayList<String> updateFiles = new ArrayList<>();

    private static SharedPreferences p(Context context) {
        return context.getSharedPreferences("APP", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return p(context).getBoolean(key, false);
    }

    public static boolean isEnabled(Context context, String key) {
        return getBoolean(context, key);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        p(context).edit().putBoolean(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        setBoolean(context, key, value);
    }

    public static String getString(Context context, String key) {
        return p(context).getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        p(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return p(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        p(context).edit().putInt(key, value).apply();
    }

    public static int getCounter(Context context, String key) {
        return getInt(context, key);
    }

    public static void setCounter(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static long getLong(Context context, String key) {
        return p(context).getLong(key, 0);
    }

    /**
     * Writes the edits made so far to disk now (apply only queues them).
     */
    public static void apply() {
        prefs.edit().commit();
    }

    public static void onConfigurationFinished() {
        apply();
    }

    /**
     * Notes when the last build install started; DownloadActivity reads it.
     */
    public static void onBuildInstalled() {
        prefs.edit().putLong("start_time", System.currentTimeMillis()).apply();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static ArrayList<String> list(Context context, String key) {
        ArrayList<String> list = new ArrayList<>();
        String joined = getString(context, key);
        if (!joined.isEmpty()) {
            Collections.addAll(list, joined.split(","));
        }
        return list;
    }

    /**
     * The backup folders saved under "build_path".
     */
    public static ArrayList<String> getBuildPaths(Context context) {
        return list(context, "build_path");
    }

    public static void loadUpdateFiles(Context context) {
        updateFiles = list(context, "update_files");
    }

    /**
     * The list read by the last loadUpdateFiles.
     */
    public static ArrayList<String> getUpdateFiles(Context context) {
        return updateFiles;
    }

    /**
     * The addon folders the user chose to keep across build installs ("update_files").
     */
    public static ArrayList<String> getFolderPaths(Context context) {
        return list(context, "update_files");
    }

    public static ArrayList<String> getSavedFolders(Context context) {
        return getFolderPaths(context);
    }

    /**
     * Whether one of the paths ends in a folder or file called name.
     */
    public static boolean listContains(String name, ArrayList<String> paths) {
        for (String path : paths) {
            if (new File(path).getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes dir with everything in it; true when it is gone.
     */
    public static boolean deleteDirectory(File dir) {
        FileUtils.deleteQuietly(dir);
        return !dir.exists();
    }

    /**
     * Copies the picture over Kodi's splash screen.
     */
    public static void setBootScreen(String path, Context context) throws IOException {
        FileUtils.copyFile(new File(path), new File(AppConfig.kodiHomePath + "/media/splash.png"));
        Toast.makeText(context, R.string.boot_screen_set, Toast.LENGTH_SHORT).show();
    }

    public static boolean hasEnoughSpace(int mb) {
        return Environment.getExternalStorageDirectory().getUsableSpace() / (1024 * 1024) >= mb;
    }

    private static void count(Context context, String key) {
        putInt(context, key, getInt(context, key) + 1);
    }

    public static void recordAdShown(Context context) {
        count(context, "ad_shown_count");
    }

    public static void recordAdView(Context context) {
        count(context, "ad_view_count");
    }

    public static void onAdClicked(Context context) {
        count(context, "ad_click_count");
    }

    public static void recheckActivation(Context context) {
        checkActivation(context);
    }

    public static void activate(Context context) {
        checkActivation(context);
    }

    public static void checkActivation(Context context) {
        checkActivation(context, null);
    }

    /**
     * Asks baseUrl + "activation/<ANDROID_ID>.json" on a worker thread. Only a successful answer
     * whose "activated" is true activates the app. The outcome is toasted, then done (if any) runs,
     * both on the main thread.
     */
    public static void checkActivation(Context context, final Runnable done) {
        final Context app = context.getApplicationContext();
        final String url = baseUrl + "activation/"
                + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + ".json";
        new Thread(new Runnable() {
            public void run() {
                boolean yes = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        yes = new JSONObject(IOUtils.toString(connection.getInputStream(), "UTF-8")).optBoolean("activated");
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean activated = yes;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (activated) {
                            MyApplication.activated = true;
                        }
                        Toast.makeText(app, activated ? R.string.activation_ok : R.string.activation_refused, Toast.LENGTH_SHORT).show();
                        if (done != null) {
                            done.run();
                        }
                    }
                });
            }
        }).start();
    }
}
