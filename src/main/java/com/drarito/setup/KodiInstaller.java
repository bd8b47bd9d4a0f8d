/*
 * Runs a zip install in an AsyncTask. extractZip streams each entry into destDir and publishes
 * kilobyte progress to a dialog. onInstallFinished then shows a failure or success dialog on the
 * main thread. Backup and restore share one "Configurator Files" folder on external storage, and
 * both read AppPrefs.getFolderPaths separately, so that list must not change between the two
 * calls. openKodiAfterAd carries the Open Kodi choice from the success dialog to the ad listener's
 * b() callback, and a successful run deletes the archive through DeleteTask.
 */
package com.drarito.setup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;

/**
 * Extracts zipFile into destDir on a background task with a progress dialog. When the trial has
 * expired, user data is backed up before extraction and restored after a successful install.
 */
public class KodiInstaller {

    /**
     * Used for ads, preferences, dialogs and launching, so it has to be able to host dialog
     * windows, such as an Activity.
     */
    Context context;
    private File zipFile, destDir;
    /**
     * Entry sizes are truncated one by one, so entries of 3000 and 2500 bytes add 2 + 2 = 4, not
     * 5, and an unknown size of -1 adds 0. The field is never reset, so a second startInstall on
     * one instance starts from the earlier total.
     */
    int extractedKb = 0;
    InterstitialAd interstitialAd;
    // Set when Open Kodi shows the interstitial first: Kodi opens once the ad is closed.
    boolean openKodiAfterAd;


    /**
     * Stores the paths and sets up the ad; nothing is read until startInstall. The first ad
     * request starts here, so an ad can be ready by the time the success dialog appears.
     */
    public KodiInstaller(Context context, File zipFile, File destDir) {
        this.context = context;
        this.zipFile = zipFile;
        this.destDir = destDir;

        // Create the InterstitialAd and set the adUnitId.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interestial_ad_unit_id));

        // The listener's b() callback requests a new ad, so another is loading once the shown one
        // is done with, and opens Kodi if Open Kodi was pressed.
        interstitialAd.setAdListener(new AdListener() {
            // Only logs; loadInterstitialAd is not called again on this path.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e("Failed", "Ad Load Failed " + errorCode);
            }

            @Override
            public void b() {
                loadInterstitialAd();
                if (openKodiAfterAd) {
                    // Cleared before launching, so a later b() callback, such as one after
                    // Continue, does not open the app again.
                    openKodiAfterAd = false;
                    try {
                        // getLaunchIntentForPackage returns null when the package is not
                        // installed; addCategory then throws, and the catch only prints the trace,
                        // so nothing opens and no message is shown.
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("org.xbmc.kodi");
                        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        context.startActivity(launchIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void c() {
                Log.d("Loaded", "Ad is loaded");
            }
        });
        loadInterstitialAd();
    }


    /**
     * Joins the raw entry name onto destDir, so "media/" gives destDir/media/; mkdirs also creates
     * missing parents, and a false result is only logged.
     */
    private void createDirectory(String name) {

        File f = new File(destDir.getPath() + "/" + name);
        if (!f.isDirectory()) {
            boolean success = f.mkdirs();
            Log.d("UnzipUtil", "Directory Created " + success);
        }

    }

    /**
     * Canonicalizing resolves "..", "." and symlinks before the comparison. The trailing separator
     * stops a sibling such as /sdcard/kodi2 from passing a prefix test for /sdcard/kodi. For
     * example, destDir /sdcard/kodi with entry "../x.txt" resolves to /sdcard/x.txt, which lacks
     * the prefix /sdcard/kodi/, so the IOException is thrown and the whole install fails in
     * extractZip.
     */
    private File resolveEntry(String name) throws IOException {
        File base = new File(destDir.getPath() + "/").getCanonicalFile();
        File target = new File(destDir.getPath() + "/" + name).getCanonicalFile();
        String basePath = base.getPath();
        if (!basePath.endsWith(File.separator)) basePath = basePath + File.separator;
        if (!target.equals(base) && !target.getPath().startsWith(basePath)) {
            throw new IOException("Zip entry is outside of the target directory: " + name);
        }
        return target;
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .a();

        // Load ads into Interstitial Ads
        interstitialAd.loadAd(adRequest);
    }

    /**
     * This reverses backupUserData: each item the backup holds is restored. Each copy failure is
     * logged, and the backup is then kept rather than removed.
     */
    private void copyUserData() {
        // An item that is simply absent from the backup leaves this true. Only a failed copy
        // clears it, and one failure keeps the whole backup folder.
        boolean restored = true;
        File favourites = new File(AppConfig.kodiUserDataPath + "Favourites.xml");
        // Only items that were backed up are restored; anything else keeps what extraction wrote.
        if (new File(Environment.getExternalStorageDirectory() + "/Configurator Files/Favourites.xml").exists()) {
            try {
                FileUtils.copyFile(new File(Environment.getExternalStorageDirectory() + "/Configurator Files/Favourites.xml"), favourites);
            } catch (IOException e) {
                restored = false;
                e.printStackTrace();
            }
        }

        File addonData = new File(AppConfig.kodiUserDataPath + "addon_data");
        if (new File(Environment.getExternalStorageDirectory() + "/Configurator Files/addon_data").exists()) {
            try {
                // FileUtils.copyDirectory merges: saved files overwrite same-named extracted ones,
                // and extracted files with no saved copy stay.
                FileUtils.copyDirectory(new File(Environment.getExternalStorageDirectory() + "/Configurator Files/addon_data"), addonData);
            } catch (IOException e) {
                restored = false;
                e.printStackTrace();
            }
        }


        // Restore the backed-up folders

        for (String path : AppPrefs.getFolderPaths(context)) {
            // Looked up by the folder's last name segment, as backupUserData named it, so two
            // paths ending in the same name share one backup folder.
            File folder = new File(path);
            if (new File(Environment.getExternalStorageDirectory() + "/Configurator Files/" + folder.getName()).exists()) {
                try {
                    FileUtils.copyDirectory(new File(Environment.getExternalStorageDirectory() + "/Configurator Files/" + folder.getName()), folder);
                } catch (IOException e) {
                    restored = false;
                    e.printStackTrace();
                }
            }
        }


        try {
            if (restored) FileUtils.deleteDirectory(new File(Environment.getExternalStorageDirectory() + "/Configurator Files/"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void startInstall() {
        new UnzipTask().execute();
    }


    /**
     * Runs on the worker thread from extractZip. A failed copy is only printed, so extraction goes
     * ahead with a partial backup, and copies into an existing backup folder overwrite same-named
     * files.
     */
    void backupUserData() {
        File favourites = new File(AppConfig.kodiUserDataPath + "Favourites.xml");
        if (favourites.exists()) {
            try {
                FileUtils.copyFile(favourites, new File(Environment.getExternalStorageDirectory() + "/Configurator Files/Favourites.xml"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        File addonData = new File(AppConfig.kodiUserDataPath + "addon_data");
        if (addonData.exists()) {
            try {
                FileUtils.copyDirectory(addonData, new File(Environment.getExternalStorageDirectory() + "/Configurator Files/addon_data"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        for (String path : AppPrefs.getFolderPaths(context)) {
            File src = new File(path);
            if (src.exists()) {
                try {
                    FileUtils.copyDirectory(src, new File(Environment.getExternalStorageDirectory() + "/Configurator Files/" + src.getName()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private class DeleteTask extends AsyncTask<File, String, String> {


        @Override
        protected String doInBackground(File... params) {
            deleteInBackground(params);
            return null;
        }

        protected String deleteInBackground(File... params) {
            deleteRecursive(params[0]);
            return null;
        }

        /**
         * Children go first because File.delete fails on a directory that still has entries.
         */
        void deleteRecursive(File fileOrDirectory) {
            if (fileOrDirectory.isDirectory())
                for (File child : fileOrDirectory.listFiles())
                    deleteRecursive(child);

            boolean success = fileOrDirectory.delete();
            Log.d("UnzipUtil", "Deleting file " + success);
        }

        @Override
        protected void onPostExecute(String s) {
            onDeleteFinished(s);
        }

        protected void onDeleteFinished(String s) {

        }
    }

    /**
     * failed is written in doInBackground and read in onPostExecute, which AsyncTask runs after
     * doInBackground returns. progressDialog comes from the first progress update.
     */
    private class UnzipTask extends AsyncTask<String, Integer, String> {
        boolean failed = false;
        ProgressDialog progressDialog;


        @Override
        protected String doInBackground(String... params) {
            return extractZip(params);
        }

        protected String extractZip(String... params) {
            try {
                FileInputStream fis;
                //buffer for read and write data to file
                byte[] buffer = new byte[8192];
                fis = new FileInputStream(zipFile);
                ZipInputStream zis = new ZipInputStream(fis);
                ZipEntry ze;
                int bytesRead = 0;
                // The cast binds before the division, so the byte length is narrowed to int first;
                // 5,242,880 bytes gives 5120, and a length above Integer.MAX_VALUE wraps. This is
                // the compressed size, while extractedKb sums uncompressed sizes.
                int max = (int) new File(zipFile.getPath()).length() / 1024;
                // Two values tell showProgress to create the dialog with this maximum, and later
                // one-value calls only move the bar. This call must come first, or the updates
                // reach a null dialog and showProgress's catch swallows them.
                publishProgress(0, max);
                // The backup runs here, off the main thread and before the first entry, so user
                // files are copied out before extraction overwrites destDir.
                if(AppConfig.isTrialExpired) backupUserData();
                while ((ze = zis.getNextEntry()) != null) {

                    extractedKb = extractedKb + (int) (ze.getSize() / 1024);
                    publishProgress(extractedKb);

                    Log.d("Publish", "Progss " + extractedKb + ze.getSize());

                    // Checked for every entry, directories included, so any escaping entry aborts
                    // the loop before it is written.
                    File entryFile = resolveEntry(ze.getName());

                    if (ze.isDirectory()) {
                        createDirectory(ze.getName());
                    } else {

                        //see if the parent path exists, if not create it and any
                        //parents necessary

                        String parentPath = entryFile.getParent();
                        // An archive may list a file before its directory entry, or without one.
                        if (!new File(parentPath).exists()) {
                            File parentDir = new File(entryFile.getParent());
                            parentDir.mkdirs();
                        }

                        FileOutputStream out = new FileOutputStream(entryFile);
                        // read returns -1 at the end of the current entry, not of the archive.
                        while ((bytesRead = zis.read(buffer)) != -1) {
                            out.write(buffer, 0, bytesRead);
                        }
                        out.close();
                        zis.closeEntry();
                    }
                }
                zis.close();
                // Restores only under the same condition as the backup above, off the main
                // thread.
                if(AppConfig.isTrialExpired) copyUserData();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
                return null;
            }

        }


        @Override
        protected void onPostExecute(String s) {
            onInstallFinished(s);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            showProgress(values);
        }

        protected void onInstallFinished(String s) {
            try {
                // With no dialog this throws, and the outer catch shows a toast instead of a
                // result dialog.
                progressDialog.dismiss();
                if (failed) {
                    MaterialDialog dialog = new MaterialDialog.Builder(context)
                            .a(R.string.failed)
                            .b(R.string.buld_install_fail)
                            .c("Ok")
                            .d();


                } else {
                    // Only a successful install deletes the archive; a failed run leaves it in
                    // place.
                    if (zipFile.exists()) new DeleteTask().execute(zipFile);
                    new MaterialDialog.Builder(context)
                            .a(R.string.success)
                            .b(R.string.buld_installed)
                            .c("Open Kodi")
                            .e("Continue")
                            .a(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // The ad shows only when interstitialAd.a() returns true and
                                    // the "ads" preference is on. The flag is set before
                                    // interstitialAd.b() so that the listener's b() callback opens
                                    // the app; otherwise the app launches here.
                                    if (interstitialAd.a() && AppPrefs.getBoolean(context, "ads")) {
                                        openKodiAfterAd = true;
                                        interstitialAd.b();
                                    } else {
                                        try {
                                            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("org.xbmc.kodi");
                                            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                            context.startActivity(launchIntent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).b(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction
                                which) {
                            // The flag stays false here, so the listener's b() callback only
                            // requests the next ad.
                            if (interstitialAd.a() && AppPrefs.getBoolean(context, "ads")) {
                                interstitialAd.b();
                            }
                        }
                    }).d();

                    int addonInstalled = AppPrefs.getInt(context, "addon_install_count") + 1;
                    AppPrefs.putInt(context, "addon_install_count", addonInstalled);
                }
            } catch (Exception e) {
                Log.e("Exception", e.toString());
                Toast.makeText(context, "An error has been occurred", Toast.LENGTH_LONG).show();
            }

            // Reached after the success, failure and catch paths alike.
            AppPrefs.apply();
        }

        /**
         * A two-value call creates and shows the dialog with progress[1] as its maximum; a
         * one-value call sets progress[0].
         */
        protected void showProgress(Integer... progress) {
            try {

                if (progress.length == 2) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setTitle("CONFIGURING Kodi process running... (wait time: 5-15 mins)");
                    progressDialog.setMessage(context.getString(R.string.wait_downloading));
                    progressDialog.setMax(progress[1]);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setIndeterminate(false);
                    // Only dismisses the dialog; extraction keeps running and later updates go to
                    // the dismissed dialog.
                    progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    progressDialog.show();
                    Log.d("Dialogue", "recieved request to show dialogue of max size : " + progress[1]);
                } else {
                    progressDialog.setProgress(progress[0]);
                }
            } catch (Exception e) {
                Log.e("Error", e.toString());
            }

        }
    }
}
