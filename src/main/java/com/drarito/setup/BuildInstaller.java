/*
 * Two routes lead to an installed build. downloadBuild saves folder/tempbuild.zip through the
 * multithread download manager under the "kodi" tag, then hands the file to KodiInstaller.
 * installBuildFromUrl runs InstallTask, which unzips while reading the URL. Dialogs are built only
 * while MyApplication reports the app in the foreground, so any dialog field may be null, and each
 * use is null-checked or wrapped in try. The shared flags installCancelled and isThemeInstall link
 * the dialog buttons, the worker thread and the result dialog.
 */
package com.drarito.setup;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aspsine.multithreaddownload.CallBack;
import com.aspsine.multithreaddownload.DownloadException;
import com.aspsine.multithreaddownload.DownloadManager;
import com.aspsine.multithreaddownload.DownloadRequest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a build zip to a temp file and hands it to KodiInstaller. Alternatively, it streams a
 * zip from a URL straight into a given folder, with progress and cancel.
 */
public class BuildInstaller {
    private Context context;
    /**
     * These are created inside the download callbacks. connectingDialog stays null if the start
     * callback ran while the app was in the background, and progressDialog stays null if the
     * connect callback did.
     */
    private MaterialDialog progressDialog, connectingDialog;
    /**
     * The install dialog's cancel button sets this on the UI thread, and InstallTask polls it
     * after every buffer it writes. extractZip resets it to false at the start of each run.
     */
    private boolean installCancelled;
    /**
     * showResult reads this to choose the theme or the build success message, then resets it to
     * false after every result. It must therefore be set again before each theme install.
     */
    static boolean isThemeInstall;
    /**
     * This is static, so all instances share it. downloadBuild clears it on each call, and the
     * start callback sets it.
     */
    private static boolean downloadStarted;

    public BuildInstaller(Context context) {
        this.context = context;
    }


    /**
     * The file is always named tempbuild.zip inside folder. The failure, cancel and completion
     * callbacks rebuild that same path to delete or install it, so a repeated call targets the
     * same file.
     */
    void downloadBuild(final String url, final File folder, final File destDir) {
        downloadStarted = false;
        DownloadRequest request = new DownloadRequest.Builder()
                .a((CharSequence) "tempbuild.zip")
                .a(url)
                .a(folder)
                .a();

        // The "kodi" tag registered here is the same tag the progress dialog's cancel button
        // passes back to the manager.
        DownloadManager.a().a(request, "kodi", new CallBack() {
            @Override
            public void a() {
                // This is set before the foreground check, so the start is recorded even when no
                // dialog is shown.
                downloadStarted = true;
                Log.e("Donwnload", "Starting DOwnload " + url);
                // Outside the foreground no dialog is built, which leaves connectingDialog null
                // for the later callbacks.
                if (MyApplication.isInForeground()) {
                    connectingDialog = new MaterialDialog.Builder(context)
                            .a(R.string.connecting)
                            .b(R.string.connecting_server_wait)
                            .a(true, 0)
                            .d();
                }
                // Download started
            }

            @Override
            public void a(long finished, long total, int progress) {
                // Downloading

                Log.d("tot", "Total " + total + " PROG " + progress + " fnisj " + finished + url);
                // The dialog is missing when the app was in the background as the server answered.
                if (MyApplication.isInForeground() && progressDialog != null) {
                    progressDialog.a(progress);
                }
            }

            @Override
            public void a(long total, boolean rangeSupport) {
                Log.d("Download", "Connected Server");
                // Download is connected to HttpServer
                if (MyApplication.isInForeground()) {
                    Log.d("tot", "Total " + total);
                    // This is wrapped in try because connectingDialog is null when the start
                    // callback ran in the background.
                    try {
                        connectingDialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // A new dialog is built on every connect callback and replaces any earlier
                    // progressDialog reference. Its button sends the "kodi" tag back to the
                    // manager.
                    progressDialog = new MaterialDialog.Builder(context)
                            .a(R.string.patient)
                            .a(false)
                            .b("Please wait evaluating and scrubbing your kodi")
                            .c(R.string.cancel)
                            .a(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    DownloadManager.a().a("kodi");
                                }
                            })
                            .a(false, 100, false).d();
                }

            }

            @Override
            public void a(DownloadException e) {
                Log.d("Download", "Download Failed");
                e.printStackTrace();

                // Download Failed
                try {
                    // The dialogs are dismissed, the toast is shown and tempbuild.zip is deleted
                    // only when the app is in the foreground.
                    if (MyApplication.isInForeground()) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        // connectingDialog is checked for null and for being shown, since it
                        // exists only if the start callback ran in the foreground.
                        if (connectingDialog != null && connectingDialog.isShowing()) {
                            connectingDialog.dismiss();
                        }

                        Toast.makeText(context, "Download failed!", Toast.LENGTH_SHORT).show();
                        File file = new File(folder.getPath() + "/" + "tempbuild.zip");
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void b() {
                Log.d("Download", "Connecting Server");

            }

            @Override
            public void c() {
                // Download Completed
                Log.d("Download", "Completed");

                // Both branches dismiss the dialog, and the try catches the case where
                // progressDialog was never created.
                try {
                    if (MyApplication.isInForeground()) {
                        progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // This rebuilds the same folder/tempbuild.zip path the request wrote to.
                // Installation goes ahead either way; whether the file exists is only logged.
                File file = new File(folder.getPath() + "/" + "tempbuild.zip");
                Log.d("FIle", "Cmoplete " + file.exists());
                // KodiInstaller receives the zip and destDir, and its install starts from this
                // callback.
                new KodiInstaller(context, file, destDir).startInstall();
            }

            @Override
            public void d() {
                // Download Pause
                Toast.makeText(context, "Download Paused!", Toast.LENGTH_SHORT).show();
                Log.d("Download", "Download Paused");
            }

            @Override
            public void e() {
                // Download Cancel
                Log.d("Download", "Download Cancelled");
                // As in the failure callback, the temp file is deleted only when the app is in the
                // foreground.
                if (MyApplication.isInForeground()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    Toast.makeText(context, "Download Cancelled!", Toast.LENGTH_SHORT).show();
                    File file = new File(folder.getPath() + "/" + "tempbuild.zip");
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        });
    }

    /**
     * This returns at once, and the result dialog appears later from onPostExecute.
     * THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of queuing behind
     * them on the serial executor.
     */
    public void installBuildFromUrl(String buildUrl, String destinationPath) {
        Log.e("Path", "Dats " + destinationPath);

        new InstallTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{buildUrl, destinationPath});
    }

    /**
     * params[0] is the zip URL and params[1] the folder it is unzipped into. The result is "error"
     * on failure and "" otherwise.
     */
    private class InstallTask extends AsyncTask {
        /**
         * installFailed is set on every error path before extractZip returns "error", and
         * showResult reads it to choose a failure dialog.
         */
        boolean installFailed, outOfSpace;
        MaterialDialog installDialog;

        /**
         * The URL is opened three times: through urlConnection for the content length, once to
         * test that a first zip entry exists, and once to extract. Any exception, including the
         * outside-folder check below, lands in the catch and returns "error".
         */
        protected String extractZip(String... params) {

            installCancelled = false;

            try {

                URL connectionUrl = new URL(params[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) connectionUrl
                        .openConnection();
                urlConnection.connect();
                URL verifyUrl = new URL(params[0]);
                BufferedInputStream in = new BufferedInputStream(verifyUrl.openStream());
                ZipInputStream zis = new ZipInputStream(in);

                // A response with no zip entries, such as an empty archive, counts as invalid and
                // goes to the else branch.
                boolean validFile = zis.getNextEntry() != null;

                if (validFile) {
                    in.close();
                    String unzipLocation = params[1];

                    URL url = new URL(params[0]);
                    InputStream stream = url.openStream();
                    ZipInputStream zipIn = new ZipInputStream(stream);

                    ZipEntry entry = zipIn.getNextEntry();
                    // The content length is in bytes. For a 2,048,000-byte response the first
                    // publish sends 0 and 2048000/1024 = 2000, and an unknown length of -1 sends
                    // 0.
                    int size = urlConnection.getContentLength(), currentProgress = 0;
                    urlConnection.disconnect();
                    // iterates over entries in the zip file
                    publishProgress(new Integer[]{0, size / 1024});
                    // The canonical form resolves ".." and symbolic links, so the check below
                    // compares real locations.
                    String basePath = new File(unzipLocation).getCanonicalPath();
                    while (entry != null) {
                        String filePath = unzipLocation + File.separator + entry.getName();
                        String entryPath = new File(filePath).getCanonicalPath();
                        // Example: with base /x/kodi, the entry "../y.txt" resolves to /x/y.txt
                        // and is rejected. Appending the separator also rejects a sibling such as
                        // /x/kodi2, which a bare startsWith would accept.
                        if (!entryPath.equals(basePath) && !entryPath.startsWith(basePath + File.separator)) {
                            throw new IOException("Zip entry outside target folder: " + entry.getName());
                        }
                        if (!entry.isDirectory()) {
                            // if the entry is a file, extracts it
                            File outFile = new File(filePath);
                            // Parent folders are created here because a file's directory entry may
                            // come later in the archive or be missing from it.
                            File parentDir = new File(outFile.getParent());
                            if (!parentDir.exists()) {
                                parentDir.mkdirs();
                            }
                            BufferedOutputStream fileOut = new BufferedOutputStream(new FileOutputStream(filePath));
                            byte[] bytesIn = new byte[4096];
                            int read = 0;

                            // Progress counts uncompressed bytes written across all files and is
                            // published in whole KB after each read of up to 4096 bytes. For
                            // example, three full reads publish 12288/1024 = 12.
                            while ((read = zipIn.read(bytesIn)) != -1) {
                                fileOut.write(bytesIn, 0, read);
                                currentProgress += read;
                                publishProgress(new Integer[]{currentProgress / 1024});
                                // A cancel takes effect at most one buffer after the button is
                                // pressed, and the partly written file is closed and kept.
                                if (installCancelled) {
                                    break;
                                }
                            }
                            fileOut.close();
                            // This second break leaves the entry loop. The stream is then closed,
                            // "" is returned, and showResult reports the cancel from
                            // installCancelled.
                            if (installCancelled) {
                                break;
                            }
                        } else {
                            // if the entry is a directory, make the directory
                            File dir = new File(filePath);
                            dir.mkdirs();
                        }
                        zipIn.closeEntry();
                        entry = zipIn.getNextEntry();
                    }
                    zipIn.close();

                } else {
                    // in and urlConnection are closed here because this path returns before the
                    // extraction code, which is where the connection is otherwise disconnected.
                    installFailed = true;
                    in.close();
                    urlConnection.disconnect();
                    return "error";
                }
            } catch (Exception ex) {
                Log.e("Error", ex.toString());
                installFailed = true;
                ex.printStackTrace();
                return "error";
            }

            return "";
        }

        /**
         * This runs on the UI thread. The outcome is chosen from installFailed, installCancelled,
         * outOfSpace and the network state rather than from result.
         */
        protected void showResult(String result) {

            if (MyApplication.isInForeground()) {
                try {

                    // This is in try because installDialog is null when onPreExecute ran in the
                    // background.
                    installDialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (!installFailed && !installCancelled) {

                    if (!isThemeInstall) {
                        new MaterialDialog.Builder(context)
                                .a(R.string.success)
                                .b(R.string.buld_installed)
                                .c("Open Kodi")
                                .e("Continue")
                                .a(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                        try {
                                            // getLaunchIntentForPackage returns null when Kodi is
                                            // not installed, and the exception that addCategory
                                            // then throws is caught below.
                                            Intent intent = context.getPackageManager().getLaunchIntentForPackage("org.xbmc.kodi");
                                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                            context.startActivity(intent);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                })
                                .d();
                    } else {
                        new MaterialDialog.Builder(context)
                                .a(R.string.success)
                                .b(R.string.theme_installed)
                                .c("Open Kodi")
                                .e("Continue")
                                .a(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                        try {
                                            Intent intent = context.getPackageManager().getLaunchIntentForPackage("org.xbmc.kodi");
                                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                            context.startActivity(intent);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                })
                                .d();
                    }


                } else {
                    // The order matters: out of space wins, then a missing network, and only when
                    // a network is available is a cancel told apart from a plain failure.
                    if (outOfSpace) {
                        new MaterialDialog.Builder(context)
                                .a(R.string.failed)
                                .b(R.string.no_space)
                                .c("Ok")
                                .d();
                    } else if (!AppPrefs.isNetworkAvailable(context)) {
                        new MaterialDialog.Builder(context)
                                .a(R.string.failed)
                                .b(R.string.no_connction)
                                .c("Ok")
                                .d();
                    } else {
                        if (installCancelled) {
                            new MaterialDialog.Builder(context)
                                    .a(R.string.failed)
                                    .b(R.string.buld_install_fail_cancel)
                                    .c("Ok")
                                    .d();
                        } else {
                            new MaterialDialog.Builder(context)
                                    .a(R.string.failed)
                                    .b(R.string.buld_install_fail)
                                    .c("Ok")
                                    .d();
                        }
                    }
                }
            }
            // The reset sits outside the foreground check, so a result delivered in the background
            // still clears the flag.
            isThemeInstall = false;

        }

        /**
         * The two-element update comes once per run, before extraction, with 0 and the size in KB.
         * Single-element updates carry the running KB count, and the two kinds go to different
         * dialog methods.
         */
        protected void updateProgress(Integer... progress) {
            // installDialog is missing when the install started while the app was in the background.
            if (MyApplication.isInForeground() && installDialog != null) {
                if (progress.length == 2) {
                    installDialog.b(progress[1]);
                } else {
                    installDialog.a(progress[0]);
                }
            }
        }

        /**
         * The raw AsyncTask type passes Object arrays, so these overrides cast to the String and
         * Integer arrays that execute and publishProgress supply.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return extractZip((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((String) o);
        }

        @Override
        protected void onPreExecute() {
            // In the background no dialog is made, and installDialog stays null for the whole run.
            if (MyApplication.isInForeground()) {
                installDialog = new MaterialDialog.Builder(context)
                        .a(R.string.patient)
                        .b("Please wait evaluating and scrubbing your kodi")
                        .c(R.string.cancel)
                        .a(false, 100, false)
                        .a(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // This only raises the flag. The worker stops after its current
                                // buffer, and showResult later dismisses installDialog.
                                installCancelled = true;
                            }
                        })
                        .d();
            }
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((Integer[]) values);
        }
    }
}
