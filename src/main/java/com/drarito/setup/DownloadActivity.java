/*
 * Downloads a zip archive and installs its contents into folders on external storage, showing
 * progress, result dialogs and ads on one screen. onCreate reads the intent extras and picks a
 * path by the "type" extra: type 1 runs OkHttpDownloadTask, which saves the archive to temp.zip
 * and then chains ExtractZipTask to unpack it into destDir; type 2 runs ZipDownloadTask, which
 * streams the archive straight into the org.xbmc.kodi files folder without saving it. All tasks
 * share the activity's isCancelled flag, progress views and message view. Interstitial callbacks
 * read adAction to decide where to navigate once an ad is done.
 */
package com.drarito.setup;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.apache.commons.io.FileUtils;

/**
 * Screen that runs one download-and-install job, chosen by the "type" extra, and then offers
 * dialogs to open the main screen. Every view update happens in AsyncTask callbacks on the main
 * thread, while downloads and extraction run on background threads.
 */
public class DownloadActivity extends AppCompatActivity {

    //Vars
    TextView messageView,percentageView;
    Button cancelButton;
    ProgressBar progressBar;
    /**
     * Shared cancel flag, set by the cancel button and by onDestroy. The download loops poll it
     * between chunks, so a cancel takes effect at the next chunk, not at once.
     */
    boolean isCancelled;

    String url;

    /**
     * Folder that ExtractZipTask unpacks into, taken from the "destPath" extra.
     */
    File destDir;
    /**
     * Temporary archive at "<path>/temp.zip". It is written by OkHttpDownloadTask, read by
     * ExtractZipTask, and deleted after a good extraction or in onDestroy.
     */
    File zipFile;
    /**
     * Compared with TYPE_STANDARD (1) and TYPE_DIRECT (2) in onCreate; any other value, including
     * the default 0, starts no task.
     */
    int downloadType = 0;
    int TYPE_STANDARD = 1;
    int TYPE_DIRECT = 2;
    /**
     * Running total, in KB, of the uncompressed sizes of the entries met so far; ExtractZipTask
     * publishes it as progress.
     */
    int extractedSize = 0;
    /**
     * Selects which success dialog ZipDownloadTask shows; it is reset to false after each result.
     */
    boolean isThemeInstall;

    private final static String TAG = "EXAMPLE";
    NativeExpressAdView bannerAdView;
    LinearLayout adContainer;
    VideoController videoController;

    com.google.android.gms.ads.InterstitialAd interstitialAd;

    /**
     * Records which dialog choice opened an interstitial, so the interstitial listener can pick
     * what follows: 1 opens the main screen with the "kodi" extra, 5 stays on this screen, and any
     * other value opens the main screen without extras.
     */
    int adAction=0;

    /**
     * True from onCreate or onResume until onStop; the delayed ad loads in scheduleAdLoad run only
     * while it is set.
     */
    boolean isVisible;

    /**
     * Populates a {@link NativeContentAdView} object with data from a given
     * {@link com.google.android.gms.ads.formats.NativeContentAd}.
     *
     * @param contentAd The object containing the ad's assets.
     * @param adView    The view to be populated.
     */
    private void populateContentAd(com.google.android.gms.ads.formats.NativeContentAd contentAd,
                                   NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        // Some assets are guaranteed to be in every {@link NativeContentAd}.
        ((TextView) adView.getHeadlineView()).setText(contentAd.b());
        ((TextView) adView.getBodyView()).setText(contentAd.d());
        ((TextView) adView.getCallToActionView()).setText(contentAd.f());
        ((TextView) adView.getAdvertiserView()).setText(contentAd.g());

        // Some assets aren't guaranteed, however, and should be checked for null before displaying.
        List<com.google.android.gms.ads.formats.NativeAd.Image> images = contentAd.c();

        // Only the first image is shown; with an empty list the image view is left as inflated.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).a());
        }

        com.google.android.gms.ads.formats.NativeAd.Image logoImage = contentAd.e();
        // The logo is hidden with INVISIBLE rather than GONE, so the layout keeps its space.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.a());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(contentAd);
    }

    /**
     * Deletes a file or folder tree off the main thread. Only the first File passed to execute is
     * used.
     */
    private class DeleteFilesTask extends AsyncTask {

        protected String deleteInBackground(File... files) {
            deleteRecursive(files[0]);
            return null;
        }

        /**
         * Depth first: a folder's children are removed before the folder itself, because delete on
         * a folder only succeeds when it is empty.
         */
        void deleteRecursive(File fileOrDirectory) {
            if (fileOrDirectory.isDirectory())
                for (File child : fileOrDirectory.listFiles())
                    deleteRecursive(child);
            // The log shows delete's boolean result; a failed delete is logged and not retried.
            Log.d("UnzipUtil", "Deleting file " + fileOrDirectory.delete());
        }


        protected void onDeleteResult(String result) {

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The raw AsyncTask hands over an Object[]; execute is called with a File[], so the
            // cast holds.
            return deleteInBackground((File[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {

            onDeleteResult((String) o);
        }

    }

    // Extract zip file to specific folder
    private class ExtractZipTask extends AsyncTask {


        /**
         * Set in the background thread and read in onExtractResult on the main thread; AsyncTask
         * orders these, so the flag is visible when the result is handled.
         */
        boolean extractFailed = false;
        /**
         * Last percentage shown; text is only updated when the new value is higher, so the display
         * never moves backwards.
         */
        int lastPercent;

        protected String extractInBackground(String... params) {

              try {
                  FileInputStream fin = new FileInputStream(zipFile);
                  ZipInputStream zin = new ZipInputStream(fin);
                  ZipEntry ze = null;
                  while ((ze = zin.getNextEntry()) != null) {
                      // Progress counts uncompressed entry sizes in KB against a maximum set from
                      // the archive's compressed size. For example, a 2,048 KB archive whose
                      // entries so far add up to 1,024 KB reads 50%. Progress is published before
                      // each entry is written.
                      extractedSize += (int) (ze.getSize() / 1024);


                      publishProgress(new Integer[]{extractedSize});
                      Log.d("Publish", "Progss " + extractedSize + ze.getSize());
                      // resolveEntry throws for an entry that resolves outside destDir. That lands
                      // in the catch below, so the whole extraction is marked failed; this also
                      // happens before createDirectory sees a directory name.
                      File entryFile = resolveEntry(destDir.getPath(), ze.getName());
                      if (ze.isDirectory()) {
                          // Directory entries are created from their raw name under destDir; files
                          // also create any missing parent folders, so archives without directory
                          // entries still unpack.
                          createDirectory(ze.getName());
                      } else {
                          if (!new File(entryFile.getParent()).exists())
                              new File(entryFile.getParent()).mkdirs();
                          FileOutputStream fout = new FileOutputStream(entryFile);
                          byte buffer[] = new byte[8192];
                          int read = 0;
                          // Reads only the current entry's bytes; read returns -1 at the entry's
                          // end, not at the end of the archive.
                          while ((read = zin.read(buffer)) != -1) {
                              fout.write(buffer, 0, read);
                          }
                          fout.close();
                          zin.closeEntry();
                      }
                  }
                  zin.close();
                  // When the trial has expired, user files backed up earlier are copied back over
                  // the freshly extracted build, off the main thread.
                  if (AppConfig.isTrialExpired){
                      copyUserFiles();
                  }
              } catch (Exception e) {

                  e.printStackTrace();
                  // Any exception, including an escaping entry name or an error while restoring
                  // user files, ends extraction here. Files written before the error stay on disk.
                  extractFailed = true;

              }




            return null;
        }

        protected void onExtractResult(String result) {

           try {



            // On failure a dialog offers a button whose callback opens a web page in a browser;
            // with no browser installed the ActivityNotFoundException is only logged.
            if (extractFailed) {
                new MaterialDialog.Builder(DownloadActivity.this)
                .a(R.string.failed)
                .b(R.string.buld_install_fail)
                .c(R.string.live_chat)
                .e(R.string.cancel)
                .a(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {

                    Uri webpage = Uri.parse("http://www.setup-apps.example/");
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);

                    try {
                        startActivity(webIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }

                }
            }).

            d();

            } else {
            if (zipFile.exists()) {

                // The archive is no longer needed after extraction and is removed on a background
                // task so the main thread does not block on file I/O.
                new DeleteFilesTask().execute(new File[]{zipFile});
            }


            // Without activation, a non-cancelable dialog with three button callbacks is shown in
            // place of the install dialog.
            if (!MyApplication.isActivated()) {
                new MaterialDialog.Builder(DownloadActivity.this)
                        .a("Kodi Setup 99% Complete...")
                        .b("Now contribute to this project development. CLIC any 2 adz to activate app temporarily and complete setup FREE!")
                        .c("I'll Pay")
                        .e("I'll Clic adz")
                        .a(false)
                        .b(false)
                        .d("I'll Share")
                        .a(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // This callback reopens the main screen with the "activate" extra
                                // set to true.
                                Intent intent = new Intent(DownloadActivity.this,MainActivity.class);
                                intent.putExtra("activate",true);
                                dialog.dismiss();
                                startActivity(intent);
                            }
                        })
                        .

                                b(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                        if (interstitialAd.a()){
                                            // adAction 5 makes the interstitial listener skip
                                            // navigation, so the user stays on this screen after
                                            // the ad. It must be set before interstitialAd.b() is
                                            // called so the listener sees it.
                                            adAction = 5;
                                            interstitialAd.b();
                                        }

                                    }
                                })  .c(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {

                                        Intent sendIntent = new Intent();
                                        sendIntent.setAction(Intent.ACTION_SEND);
                                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Better than Cable TV. Check out \"Configurator for Kodi\" http://www.setup-apps.example/apps/");
                                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Configurator for Kodi");
                                        sendIntent.setType("text/plain");
                                        startActivity(Intent.createChooser(sendIntent, "Share with most of your contacts and get activated..."));
                                    }
                                }).

                                d();
                    }
                    else
                {
                    // Already activated: the usual install dialog is shown at once.
                    showInstallDialog();
                }



        }
           }catch (Exception e) {

                // Any exception while building the dialogs is logged and reported with a toast
                // instead of crashing the activity.
                Log.e("Exception",e.toString());

                Toast.makeText(DownloadActivity.this, "An error has been occurred", Toast.LENGTH_LONG).show();
           }
            // Runs after every extraction result, failed or not, and also after the catch.
            AppPrefs.onConfigurationFinished();

        }

        protected void updateExtractProgress(Integer... progress) {

            // -1 is the failure marker; any other value is a KB count.
            if (progress[0] == -1) {
                Toast.makeText(DownloadActivity.this, "Download failed!", Toast.LENGTH_SHORT).show();
                messageView.setText("Configuration process failed, please try again later");
                messageView.setTextColor(ContextCompat.c(DownloadActivity.this, R.color.colorAccent));

            } else {
                progressBar.setProgress(progress[0]);
                if (progressBar.getProgress() > 0) {
                    // With max 2,000 KB and progress 500 KB: 500 * 100.0 / 2000 = 25, so "25%".
                    // The double arithmetic keeps the product from overflowing int for large
                    // counts.
                    int percent = (int) ((progressBar.getProgress() * 100.0) / progressBar.getMax());
                    Log.d("PRogess", "Perc " + percent + " Progresss " + lastPercent);
                    // lastPercent is stored even when the text is not updated, so the next
                    // comparison uses the latest value.
                    if (lastPercent < percent) {
                        percentageView.setText(percent + "%");
                    }
                    lastPercent = percent;
                }
            }
        }


        @Override
        protected Object doInBackground(Object[] objects) {
            return extractInBackground((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {

            onExtractResult((String) o);

        }

        @Override
        protected void onPreExecute() {

            // The maximum is the archive size in KB, e.g. 3,145,728 bytes gives 3,072; it must be
            // set before any progress arrives or the percentages use a wrong max.
            progressBar.setProgress(0);
            int size = (int) zipFile.length() / 1024;

            progressBar.setMax(size);
            percentageView.setText("0%");
            messageView.setText("Initializing configuration process...");
            // After three seconds the startup text is replaced, whatever the progress is by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    messageView.setText(R.string.wait_downloading);
                }
            }, 3000);

        }

        @Override
        protected void onProgressUpdate(Object[] progress) {

            updateExtractProgress((Integer[]) progress);
        }
    }

    private class OkHttpDownloadTask extends AsyncTask {

        /**
         * Last percentage published; progress is only sent when it rises, which limits UI updates
         * to at most about 100 per download.
         */
        int lastProgress;
        boolean downloadFailed = false;
        protected String downloadFileInBackground(String... params) {

            try {

                // The URL comes from the "url" extra saved in onCreate; the task's own params are
                // empty.
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(url).build();
                okhttp3.Response response = client.newCall(request).execute();
                // An error page is no archive: it fails the download.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Server answered " + response.code());
                }
                ResponseBody body = response.body();
                long bytesTotal = body.contentLength();
                BufferedSource source = body.source();
                BufferedSink sink = Okio.buffer(Okio.sink(zipFile));
                long totalRead = 0;
                // Each pass moves at most 2,048 bytes from the network into the sink's buffer.
                long bufferSize = 2048;
                while (true) {
                    long read = source.read(sink.buffer(), bufferSize);
                    if (read == -1) break;
                    totalRead += read;
                    // With a 10,000 byte body, 2,048 bytes read gives 2048 * 100 / 10000 = 20, and
                    // 4,096 bytes gives 40. The long arithmetic avoids overflow on large files.
                    int progress = (int) (totalRead * 100 / bytesTotal);
                    if (progress > lastProgress) {
                        publishProgress(new Integer[]{progress});
                        lastProgress = progress;
                    }
                    // emit pushes the buffered bytes to the file on each pass, so the buffer does
                    // not keep growing with the download.
                    sink.emit();
                    if (isCancelled) break;

                }
                // After a cancel the rest of the body is left unread.
                if (!isCancelled) sink.writeAll(source);
                sink.flush();
                sink.close();
                body.close();

            } catch (IOException e) {
                // Only IOException is caught here: it covers connection errors, the non-2xx check
                // above and file write errors. The -1 triggers the failure message.
                publishProgress(new Integer[]{-1});
                downloadFailed = true;
                e.printStackTrace();
            }
            return null;
        }

        protected void onDownloadFileResult(String result) {

            // Cancel is checked before failure, so a user cancel shows "Operation cancelled!"
            // rather than the failure dialog.
            if (!isCancelled && !downloadFailed) {
                // Extraction runs on the thread pool rather than the default serial executor, so
                // it does not queue behind other tasks.
                new ExtractZipTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } else if (isCancelled) {
                messageView.setText("Operation cancelled!");
            } else {
                new MaterialDialog.Builder(DownloadActivity.this)
                        .a(R.string.failed)
                        .b(R.string.buld_install_fail)
                        .c(R.string.live_chat)
                        .e(R.string.cancel)
                        .a(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                Uri webpage = Uri.parse("http://www.setup-apps.example/");
                                Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);

                                try {
                                    startActivity(webIntent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }

                            }
                        }).

                        d();
            }
        }

        protected void updateDownloadFileProgress(Integer... progress) {

            // -1 means the download failed; any other value is a 0 to 100 percentage.
            if (progress[0] == -1) {
                Toast.makeText(DownloadActivity.this, "Download failed!", Toast.LENGTH_SHORT).show();
                messageView.setText("Downloading failed, please try again");
                messageView.setTextColor(ContextCompat.c(DownloadActivity.this, R.color.colorAccent));

            } else {
                progressBar.setProgress(progress[0]);
                percentageView.setText(progress[0] + "%");
            }
        }


        @Override
        protected Object doInBackground(Object[] objects) {
            return downloadFileInBackground((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {

            onDownloadFileResult((String) o);

        }

        @Override
        protected void onPreExecute() {

            messageView.setText(R.string.connecting_server_wait);
            // The flag is cleared before the download starts, so a cancel from an earlier job does
            // not stop this one.
            isCancelled = false;

            // After three seconds the "connecting" text becomes a clickable HTML link;
            // LinkMovementMethod is what makes the anchor respond to taps.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    messageView.setText(Html.fromHtml("Exodus Live TV has over 600+ Channels free. Learn more about Exodus Live TV. It wont interupt this process!. <a href='http://www.setup-apps.example/live-tv/'>Click HERE</a>"));
                    messageView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }, 3000);
        }

        @Override
        protected void onProgressUpdate(Object[] progress) {

            updateDownloadFileProgress((Integer[]) progress);
        }
    }

    // Async task to download file
    private class ZipDownloadTask extends AsyncTask {


        int lastPercent;
        boolean downloadFailed;
        protected String downloadInBackground(String... params) {

            // The shared cancel flag is cleared at the start of each direct download.
            isCancelled = false;// if cancelled by user

            try {

                URL url = new URL(params[0]);
                // This first connection is only used to read the content length; the data is
                // fetched through separate streams below.
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // The URL is opened once just to check that the body parses as a zip with at least
                // one entry; that stream is then closed.
                InputStream is = new URL(params[0]).openStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                ZipInputStream zis = new ZipInputStream(bis);
                ZipEntry ze = zis.getNextEntry();

                if (ze != null) {

                    String kodiPath = Environment.getExternalStorageDirectory().getPath()+"/android/data/org.xbmc.kodi/files/.kodi/"; // destination file path
                    // The archive is fetched again from the start because the probe above already
                    // consumed its first entry.
                    zis.close();
                    is = new URL(params[0]).openStream();
                    zis = new ZipInputStream(is);
                    ze = zis.getNextEntry();
                    byte[] buffer = new byte[4096];

                    // The content length is the compressed size in bytes; it is -1 when the server
                    // does not send one.
                    int total = connection.getContentLength();
                    connection.disconnect();

                    // A two-value update sets the bar's maximum, in KB, before any byte counts
                    // arrive; updateDownloadProgress tells the two kinds apart by array length.
                    publishProgress(new Integer[]{0, total / 1024});
                    String entryPath = "";
                    int readLength = 0;

                    while (ze != null) {

                        // Each entry path is checked against the destination folder; an escaping
                        // name throws, and the catch marks the download failed.
                        entryPath = resolveEntry(kodiPath, ze.getName()).getPath();

                        if (!ze.isDirectory()) {


                            File entryFile = new File(entryPath);
                            File parentDir = new File(entryFile.getParent());
                            if (!parentDir.exists()) {
                                parentDir.mkdirs();
                            }

                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(entryPath));
                            int read = 0;

                            while ((read = zis.read(buffer)) != -1) {
                                bos.write(buffer, 0, read);
                                readLength += read;
                                // readLength is the running total of uncompressed bytes written
                                // across all entries, published in KB after every chunk.
                                publishProgress(new Integer[]{readLength / 1024});
                                if (isCancelled) break;
                            }
                            bos.close();

                            // Breaking here leaves the rest of the archive unread; files already
                            // written stay in place.
                            if (isCancelled) break;


                        } else {

                            File entryDir = new File(entryPath);
                            entryDir.mkdirs();
                        }
                        zis.closeEntry();
                        ze = zis.getNextEntry();

                    }

                    zis.close();
                    // The result string is not checked; onDownloadResult decides from
                    // downloadFailed and isCancelled.
                    return "";


                } else {
                    // An empty or non-zip body gives no first entry and counts as a failure.
                    downloadFailed = true;
                    bis.close();
                    return "error";
                }

            } catch (final Exception e) {

                Log.e("Error", e.toString());
                downloadFailed = true;

                e.printStackTrace();

                return "error";
            }
        }

        protected void onDownloadResult(String result) {


            // The checks run in order: out of space, then no network, then user cancel, then
            // generic failure; the first that matches sets the message.
            if (downloadFailed || isCancelled) {
                if (noSpace) {
                    messageView.setText(R.string.no_space);
                } else if (!AppPrefs.isNetworkAvailable(DownloadActivity.this)) {
                    messageView.setText(R.string.no_connction);
                } else if (isCancelled) {
                    messageView.setText(R.string.buld_install_fail_cancel);
                } else {
                    messageView.setText(R.string.buld_install_fail);
                }
            } else {
                // Both branches show a success dialog; they differ in message text and in the
                // adAction set by the second callback (2 here).
                if (!isThemeInstall) {
                    new MaterialDialog.Builder(DownloadActivity.this)
                            .a(R.string.success)
                            .b(R.string.buld_installed)
                            .c("Open Kodi")
                            .e("Continue")
                            .b(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                }
                            })
                            .a(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                    // The interstitial is only shown when the "ads" preference is
                                    // on; otherwise the main screen opens at once with the "kodi"
                                    // extra.
                                    if (interstitialAd.a()&&AppPrefs.getBoolean(DownloadActivity.this, "ads")) {

                                        adAction = 1;
                                        interstitialAd.b();
                                    } else {
                                        Intent intent = new Intent(DownloadActivity.this, MainActivity.class);
                                        intent.putExtra("kodi",true);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            })

                            .d();

                    messageView.setText("Installed successfully!");
                } else {
                    new MaterialDialog.Builder(DownloadActivity.this)
                            .a(R.string.success)
                            .b(R.string.theme_installed)
                            .c("Open Kodi")
                            .e("Continue")
                            .b(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    if (interstitialAd.a()&&AppPrefs.getBoolean(DownloadActivity.this, "ads")) {
                                        adAction = 2;
                                        interstitialAd.b();
                                    } else {
                                        Intent intent = new Intent(DownloadActivity.this, MainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            })
                            .a(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                    if (interstitialAd.a()&&AppPrefs.getBoolean(DownloadActivity.this, "ads")) {
                                        adAction = 1;
                                        interstitialAd.b();
                                    } else {
                                        Intent intent = new Intent(DownloadActivity.this, MainActivity.class);
                                        intent.putExtra("kodi",true);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            })
                            .d();


                    messageView.setText("Installed successfully!");
                }
            }


            // Reset after every result, success or failure.
            isThemeInstall = false;

        }

        protected void updateDownloadProgress(Integer... progress) {

            // Three update kinds: -1 for failure, a two-element array that sets the maximum, or a
            // single KB count.
            if (progress[0] == -1) {
                Toast.makeText(DownloadActivity.this, "Download failed!", Toast.LENGTH_SHORT).show();
                messageView.setText("Downloading failed, please try again");
                messageView.setTextColor(ContextCompat.c(DownloadActivity.this, R.color.colorAccent));

            } else if (progress.length > 1) {
                Log.d("Progress", "Max progress is set " + progress[1]);
                // The maximum comes from the content length in KB; the percentage below depends on
                // it having been set first.
                progressBar.setMax(progress[1]);

            } else {
                progressBar.setProgress(progress[0]);
                if (progressBar.getProgress() > 0) {
                    // For max 4,096 KB and 1,024 KB written, the percentage is 25.
                    int percent = (int) ((progressBar.getProgress() * 100.0) / progressBar.getMax());
                    Log.d("PRogess", "Perc " + percent + " Progresss " + lastPercent);
                    if (lastPercent < percent) {
                        percentageView.setText(percent + "%");
                    }
                    lastPercent = percent;

                }
            }
        }

        /**
         * Checked first in onDownloadResult to pick the "no space" message.
         */
        boolean noSpace;

        @Override
        protected Object doInBackground(Object[] objects) {
            return downloadInBackground((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {

            onDownloadResult((String) o);

        }

        @Override
        protected void onPreExecute() {

            messageView.setText(R.string.connecting_server_wait);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    messageView.setText(R.string.wait_downloading);
                }
            }, 3000);

        }

        @Override
        protected void onProgressUpdate(Object[] progress) {

            updateDownloadProgress((Integer[]) progress);
        }
    }

    /**
     * Create directory
     *
     * @param dirName Specifies the name of directory
     */

    private void createDirectory(String dirName) {
        File dir = new File(destDir.getPath() + "/" + dirName);
        if (!dir.isDirectory()) {

            Log.d("UnzipUtil", "Directory Created " + dir.mkdirs());
        }
    }

    /**
     * Resolves an archive entry under basePath and refuses entries that escape it. Example: base
     * "/sdcard/x" and entry "a/b.txt" give "/sdcard/x/a/b.txt", which is returned; entry "../y"
     * resolves to "/sdcard/y", which does not start with "/sdcard/x/", so an IOException is
     * thrown.
     */
    private static File resolveEntry(String basePath, String entryName) throws IOException {
        String base = new File(basePath + "/").getCanonicalPath();
        File target = new File(basePath + "/" + entryName);
        String targetPath = target.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        // The separator is added to the prefix so a sibling like "/sdcard/xy" does not pass as
        // inside "/sdcard/x".
        if (!targetPath.equals(base) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry outside target folder: " + entryName);
        }
        // The returned File is built from the uncanonicalised path; only the check uses canonical
        // forms.
        return target;
    }

    /**
     * Runs ZipDownloadTask on the default AsyncTask executor. The task writes to its fixed folder
     * under external storage and reads only the URL from its parameters.
     */
    public void startDownload(String url, String destPath) {

        Log.e("Path", "Dats " + destPath);
        new ZipDownloadTask().execute(new String[]{url, destPath});

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Running downloads stop at their next chunk, as on cancel, so they show no dialog on this
        // closed screen. The temporary archive is removed.
        isCancelled = true;
        if (zipFile != null && zipFile.exists())
        zipFile.delete();
    }

    /**
     * Builds an AdLoader that, on success, puts an inflated content ad into the fl_adplaceholder
     * frame. With both flags false it only shows a toast.
     */
    private void requestAd(boolean enableBannerAds, boolean enableNativeAds) {
        // Guard for when neither format is requested; nothing is loaded.
        if (!enableBannerAds && !enableNativeAds) {
            Toast.makeText(
                    this, "At least one ad format must be checked to request an ad.",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(this,
                "=");

        if (enableNativeAds) {
            builder.forContentAd(new com.google.android.gms.ads.formats.NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(com.google.android.gms.ads.formats.NativeContentAd ad) {
                    FrameLayout frameLayout =
                            (FrameLayout) findViewById(R.id.fl_adplaceholder);
                    NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                            .inflate(R.layout.ad_content, null);
                    populateContentAd(ad, adView);
                    // Old views are removed first, so repeated loads replace the shown ad instead
                    // of stacking.
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
            });
        }


        // Video options are built and attached to the native ad options before the loader is
        // built, since the builder is configured in place.
        com.google.android.gms.ads.VideoOptions videoOptions = new com.google.android.gms.ads.VideoOptions.Builder()
                .a(false).a();

        com.google.android.gms.ads.formats.NativeAdOptions adOptions = new com.google.android.gms.ads.formats.NativeAdOptions.Builder()
                .setVideoOptions(videoOptions).a();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        }).a();

        adLoader.loadAd(new com.google.android.gms.ads.AdRequest.Builder().a());
    }

    private NativeAd nativeAd;
    LinearLayout nativeAdLayout;


    /**
     * Creates a native ad and a listener that builds its layout. The listener is set before
     * nativeAd.b() is called at the end.
     */
    private void loadFacebookAd() {

        nativeAd = new NativeAd(this, "");
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void a(com.facebook.ads.Ad ad) {

                Log.e("Ad", "on AdLoaded ");
                if (nativeAd != null) {
                    nativeAd.t();
                }

                adContainer = (LinearLayout) findViewById(R.id.main_container);
                LayoutInflater inflater = LayoutInflater.from(DownloadActivity.this);
                nativeAdLayout = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, adContainer, false);
                // Each successful load appends another ad layout to main_container; earlier
                // layouts are not removed.
                adContainer.addView(nativeAdLayout);

                // Create native UI using the ad metadata.
                ImageView nativeAdIcon = (ImageView) nativeAdLayout.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) nativeAdLayout.findViewById(R.id.native_ad_title);
                com.facebook.ads.MediaView nativeAdMedia = (com.facebook.ads.MediaView) nativeAdLayout.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) nativeAdLayout.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) nativeAdLayout.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) nativeAdLayout.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                Log.d("AD", "native ad loaded  " + nativeAdTitle);
                nativeAdTitle.setText(nativeAd.f());
                nativeAdSocialContext.setText(nativeAd.i());
                nativeAdBody.setText(nativeAd.g());
                nativeAdCallToAction.setText(nativeAd.h());

                // Downloading and setting the ad icon.
                com.facebook.ads.NativeAd.downloadAndDisplayImage(nativeAd.d(), nativeAdIcon);
                // Download and setting the cover image.

                nativeAdMedia.setNativeAd(nativeAd);

                // Add the AdChoices icon
                LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                com.facebook.ads.AdChoicesView adChoicesView = new com.facebook.ads.AdChoicesView(DownloadActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);


                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and call-to-action views are registered as clickable for the ad.
                nativeAd.registerViewForInteraction(adContainer, clickableViews);

            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {

                // Ad error callback
                Log.e("Ad", "on Error " + error.b());

            }

            @Override
            public void b(com.facebook.ads.Ad ad) {

                // Ad clicked callback
                Log.d("Ad", "Ad clicked");

                // Clicks are recorded through AppPrefs.onAdClicked with this activity as context.
                AppPrefs.onAdClicked(DownloadActivity.this);
            }

            @Override
            public void c(com.facebook.ads.Ad ad) {
                Log.d("Ad", "Ad onLoggingImpression");
            }

        });
        nativeAd.b();

    }
    /**
     * Loads a native ad at once if the screen is visible, and again 39 seconds later if it is
     * still visible, adding a content ad request when the app is not activated.
     */
    private void scheduleAdLoad(){

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isVisible) {
                    loadFacebookAd();
                    if (!MyApplication.isActivated()){
                        requestAd(false,true);
                    }

                }
            }
        },39000);

        // The immediate load runs before the delayed one, which is posted above.
        if (isVisible)
            loadFacebookAd();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Final success dialog. Each of its two callbacks either shows an interstitial, setting
     * adAction to 2 or 1 first, or opens the main screen directly; only the path for adAction 1
     * adds the "kodi" extra.
     */
    void showInstallDialog(){

        new MaterialDialog.Builder(DownloadActivity.this)
                .a(R.string.success)
                .b(R.string.buld_installed)
                .c("Open Kodi")
                .e("Continue")
                .b(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        // The interstitial is only used when the app is not activated, the
                        // interstitial check passes and the "ads" preference is set; otherwise the
                        // user navigates straight on.
                        if (!MyApplication.isActivated() && interstitialAd.a() && AppPrefs.getBoolean(DownloadActivity.this, "ads")) {
                            adAction = 2;
                            interstitialAd.b();
                        } else {
                            Intent intent = new Intent(DownloadActivity.this, MainActivity.class);
                            // NEW_TASK with CLEAR_TASK empties the back stack, so the main screen
                            // becomes the only activity, and finish ends this one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }
                })
                .a(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        if (!MyApplication.isActivated() && interstitialAd.a() && AppPrefs.getBoolean(DownloadActivity.this, "ads")) {
                            adAction = 1;
                            interstitialAd.b();
                        } else {
                            Intent intent = new Intent(DownloadActivity.this, MainActivity.class);
                            intent.putExtra("kodi",true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }

                    }
                }).d();

    }
    /**
     * The download task starts before interstitialAd is created. This works because the tasks'
     * result dialogs run on the main thread only after onCreate has returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        g().a(true);
        // Keeps the screen on for the whole activity, so long downloads are not interrupted by the
        // display turning off.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.c(DownloadActivity.this, R.color.colorPrimaryDark));
        }

        url = getIntent().getStringExtra(("url"));
        String path = getIntent().getStringExtra("path");

        Log.d("Path ", "P is " + zipFile);
        // The temporary archive always has the fixed name temp.zip in the "path" extra's folder.
        zipFile = new File(path + "/temp.zip");

        if (zipFile.exists())
            try {
                zipFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        // destDir is taken from the "destPath" extra.
        destDir = new File(getIntent().getStringExtra("destPath"));
        downloadType = getIntent().getIntExtra("type", 0);
        messageView = (TextView) findViewById(R.id.message);

        percentageView = (TextView) findViewById(R.id.percentage);
        cancelButton = (Button) findViewById(R.id.cancel);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // Sets the shared flag, then leaves the screen; the running task notices the flag at its
        // next chunk.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCancelled = true;
                onBackPressed();
                Toast.makeText(DownloadActivity.this, "Operation cancelled successfully!", Toast.LENGTH_SHORT).show();
            }
        });

        // The elapsed time since the stored "start_time" is only logged here.
        long elapsed = System.currentTimeMillis() - AppPrefs.getLong(this, "start_time");

        Log.d("Start", "Start time " + AppPrefs.getLong(this, "start_time") + " Now L " + elapsed);
        // Type 1 downloads to a file and then extracts it; type 2 streams straight into the
        // install folder.
        if (downloadType == TYPE_STANDARD) {

            new OkHttpDownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } else if (downloadType == TYPE_DIRECT) {
            startDownload(url, destDir.getPath());
        }


        Log.e("Download", "Type " + (TYPE_STANDARD == downloadType));


        // The banner's video callbacks and ad listener only log; the banner is loaded once here,
        // and a second time if isVisible is already true.
        bannerAdView = (NativeExpressAdView) findViewById(R.id.adView);
        bannerAdView.setVideoOptions(new com.google.android.gms.ads.VideoOptions.Builder().a(true).a());
        videoController = bannerAdView.getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void a() {
                Log.d(TAG, "Video playback is finished.");
                super.a();
            }
        });


        bannerAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void c() {
                if (videoController.b()) {
                    Log.d(TAG, "Received an ad that contains a video asset.");
                } else {
                    Log.d(TAG, "Received an ad that does not contain a video asset.");
                }
            }
        });


        bannerAdView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().a());
        if (isVisible) {
            bannerAdView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().a());
        }



        // The interstitial is always created, because the dialog callbacks call it whether or not
        // ads are enabled.
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interestial_ad_unit_id));

        // The listener and first load are only set up when the "ads" preference is on.
        if (AppPrefs.getBoolean(this, "ads")) {
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void b() {

                    // A new interstitial is requested first, so another one can be shown later in
                    // the same session.
                    loadInterstitialAd();

                    // adAction set by the dialog that showed the ad picks the next screen; 5
                    // leaves the user here.
                    if (adAction == 1) {
                        Intent intent = new Intent(DownloadActivity.this, MainActivity.class);
                        intent.putExtra("kodi", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else if (adAction != 5) {
                        Intent intent = new Intent(DownloadActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }

                }

                // This callback brings the install dialog back, so the user can still choose where
                // to go.
                @Override
                public void d() {
                    showInstallDialog();

                }
            });
            loadInterstitialAd();
        }

        // With ads on and the app not activated, loads are scheduled here and again below, so the
        // scheduling can run twice.
        if (!MyApplication.isActivated() && AppPrefs.getBoolean(this, "ads")) {
            isVisible = true;
            scheduleAdLoad();
        }
        com.google.android.gms.ads.MobileAds.initialize(this, "=");

        // Set before the second scheduling block so its immediate load runs.
        isVisible = true;
        if (!MyApplication.isActivated()) {
            requestAd(false, true);
            scheduleAdLoad();
        }

    }

    /**
     * Requests the next interstitial; called from onCreate and again from the listener after each
     * one.
     */
    private void loadInterstitialAd() {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .b("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").a();
        interstitialAd.loadAd(adRequest);
    }
    /**
     * Each item the backup holds is copied back. Copy failures are logged, and the backup is then
     * kept rather than removed.
     */
    private void copyUserFiles(){
        // Stays true only if every copy succeeds; a single failure keeps the backup folder.
        boolean restored = true;

        File favouritesFile = new File(AppConfig.kodiUserDataPath+"Favourites.xml");
        // Each item is copied only if its backup exists under "Configurator Files" on external
        // storage; missing items are skipped without changing restored.
        if (new File(Environment.getExternalStorageDirectory()+"/Configurator Files/Favourites.xml").exists()){
            try {
                FileUtils.copyFile(new File(Environment.getExternalStorageDirectory()+"/Configurator Files/Favourites.xml"),favouritesFile);
            } catch (IOException e) {
                restored = false;
                e.printStackTrace();
            }
        }

        File addonDataDir = new File(AppConfig.kodiUserDataPath+"addon_data");
        if(new File(Environment.getExternalStorageDirectory()+"/Configurator Files/addon_data").exists())
        {
            try {
                FileUtils.copyDirectory(new File(Environment.getExternalStorageDirectory()+"/Configurator Files/addon_data"),addonDataDir);
            } catch (IOException e) {
                restored = false;
                e.printStackTrace();
            }
        }

        // Each saved folder is restored from the backup folder with the same last name; for
        // example, a saved "/sdcard/a/skins" is copied from "Configurator Files/skins" back into
        // "/sdcard/a/skins".
        for (String dirPath:AppPrefs.getSavedFolders(this)){
            File folder = new File(dirPath);
            if (new File(Environment.getExternalStorageDirectory()+"/Configurator Files/"+folder.getName()).exists()){
                try {
                    FileUtils.copyDirectory(new File(Environment.getExternalStorageDirectory()+"/Configurator Files/"+folder.getName()),folder);
                } catch (IOException e) {
                    restored = false;
                    e.printStackTrace();
                }
            }
        }

        try {
            // The whole backup folder is removed only after every copy succeeded.
            if (restored) FileUtils.deleteDirectory(new File(Environment.getExternalStorageDirectory() + "/Configurator Files/"));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the screen as visible again so the delayed ad load in scheduleAdLoad can run.
        isVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Once stopped, delayed ad loads scheduled by scheduleAdLoad do nothing.
        isVisible = false;
    }
}
