/*
 * Holds process-wide static state: folder paths under external storage, a download link, two
 * string lists, a string map, the selected BuildInfo and two flags. Every field is public, static
 * and non-final, so any class can read or replace them. The path strings are computed once, when
 * the class first loads, from the external storage directory at that moment.
 */
package com.drarito.setup;

import android.os.Environment;

import java.util.ArrayList;
import java.util.HashMap;

public class AppConfig {
    /**
     * The path ends in a slash, so callers can append a file name to it directly.
     */
    public static String pluginFolderPath = Environment.getExternalStorageDirectory().
            getPath() + "/Configurator Plugin/";
    /**
     * kodiDataPath, kodiBackupPath and kodiCachePath start with the same string, but as separate
     * fields each can be reassigned on its own.
     */
    public static String kodiDataPath = Environment.getExternalStorageDirectory().
            getPath() + "/android/data/org.xbmc.kodi";
    public static String buildDownloadUrl = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/settings_files%2Ffix1.xml?alt=media&token=YOUR_TOKEN";
    public static String kodiBackupPath = Environment.getExternalStorageDirectory().
            getPath() + "/android/data/org.xbmc.kodi";

    public static String kodiCachePath = Environment.getExternalStorageDirectory().
            getPath() + "/android/data/org.xbmc.kodi";

    /**
     * Both lists start empty, and nothing in this class fills them or keeps their sizes equal.
     */
    public static ArrayList<String> addonNames = new ArrayList<>();
    public static ArrayList<String> addonUrls = new ArrayList<>();
    public static BuildInfo selectedBuild;
    public static boolean isPluginEnabled, isTrialExpired;
    public static String kodiHomePath = Environment.getExternalStorageDirectory().
            getPath() + "/android/data/org.xbmc.kodi/files/.kodi";

    public static String kodiFilesPath = Environment.getExternalStorageDirectory().
            getPath() + "/android/data/org.xbmc.kodi/files/";

    public static String kodiAddonsPath = Environment.getExternalStorageDirectory().
            getPath() + "/android/data/org.xbmc.kodi/files/.kodi/addons";

    public static String kodiUserDataPath = Environment.getExternalStorageDirectory().
            getPath() + "/android/data/org.xbmc.kodi/files/.kodi/userdata/";

    public static String iptvSimpleDataPath = Environment.getExternalStorageDirectory().
            getPath() + "/android/data/org.xbmc.kodi/files/.Kodi/userdata/addon_data/pvr.iptvsimple/";

    public static String oneChannelPluginPath = "/storage/emulated/0/android/data/org.xbmc.kodi/files/.kodi/addons/plugin.video.1channel";

    public static HashMap<String, String> settingsMap = new HashMap<>();

    /**
     * These three append to the File itself. String concatenation turns it into its path, which
     * gives the same result as the getPath() calls above.
     */
    public static String addonsFolderPath = Environment.getExternalStorageDirectory() + "/Android/data/org.xbmc.kodi/files/.kodi/addons";
    public static String mediaFolderPath = Environment.getExternalStorageDirectory() + "/Android/data/org.xbmc.kodi/files/.kodi/media";
    public static String userDataFolderPath = Environment.getExternalStorageDirectory() + "/Android/data/org.xbmc.kodi/files/.kodi/userdata";
}
